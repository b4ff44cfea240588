/*
 * Builds TerminalConnectivityViewModel objects for Dagger. get() passes only the Application to
 * the constructor, then fills four more dependencies by writing fields through the static setters
 * on TerminalConnectivityViewModel_MembersInjector, so construction and member injection share one
 * way of setting fields. Each provider is asked for a value once per get() call. Every get() call
 * builds a new view model, and it is returned only after all four fields are set.
 */
package com.brinera.mobileinstaller.activities.terminal_connectivity;

import android.app.Application;

import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService;
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker;
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi;
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TerminalConnectivityViewModel_Factory implements Factory<TerminalConnectivityViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<TerminalVersionChecker> terminalVersionCheckerProvider;

  private final Provider<NewtecApi> newtecApiProvider;

  private final Provider<ModemUpdateFilesService> modemUpdateFilesServiceProvider;

  private final Provider<NewtecConnection> newtecConnectionProvider;

  public TerminalConnectivityViewModel_Factory(Provider<Application> applicationProvider,
      Provider<TerminalVersionChecker> terminalVersionCheckerProvider,
      Provider<NewtecApi> newtecApiProvider,
      Provider<ModemUpdateFilesService> modemUpdateFilesServiceProvider,
      Provider<NewtecConnection> newtecConnectionProvider) {
    this.applicationProvider = applicationProvider;
    this.terminalVersionCheckerProvider = terminalVersionCheckerProvider;
    this.newtecApiProvider = newtecApiProvider;
    this.modemUpdateFilesServiceProvider = modemUpdateFilesServiceProvider;
    this.newtecConnectionProvider = newtecConnectionProvider;
  }

  @Override
  public TerminalConnectivityViewModel get() {
    // Only the Application goes through the constructor; the checker, API, update-files service
    // and connection are set only by the four lines below, so the view model must not depend on
    // them inside its constructor.
    TerminalConnectivityViewModel instance = newInstance(applicationProvider.get());
    // These four writes follow the same order as the injector's injectMembers; each setter only
    // assigns one field and reads nothing, so their order does not change the result.
    TerminalConnectivityViewModel_MembersInjector.injectTerminalVersionChecker(instance, terminalVersionCheckerProvider.get());
    TerminalConnectivityViewModel_MembersInjector.injectNewtecApi(instance, newtecApiProvider.get());
    TerminalConnectivityViewModel_MembersInjector.injectModemUpdateFilesService(instance, modemUpdateFilesServiceProvider.get());
    TerminalConnectivityViewModel_MembersInjector.injectNewtecConnection(instance, newtecConnectionProvider.get());
    return instance;
  }

  /**
   * Builds the same factory as the constructor; the five providers are stored as given and are
   * first asked for values in get().
   */
  public static TerminalConnectivityViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<TerminalVersionChecker> terminalVersionCheckerProvider,
      Provider<NewtecApi> newtecApiProvider,
      Provider<ModemUpdateFilesService> modemUpdateFilesServiceProvider,
      Provider<NewtecConnection> newtecConnectionProvider) {
    return new TerminalConnectivityViewModel_Factory(applicationProvider, terminalVersionCheckerProvider, newtecApiProvider, modemUpdateFilesServiceProvider, newtecConnectionProvider);
  }

  /**
   * Builds a view model with none of the four fields injected; a caller using this directly must
   * set them itself, for example through the injector's static setters.
   */
  public static TerminalConnectivityViewModel newInstance(Application application) {
    return new TerminalConnectivityViewModel(application);
  }
}
