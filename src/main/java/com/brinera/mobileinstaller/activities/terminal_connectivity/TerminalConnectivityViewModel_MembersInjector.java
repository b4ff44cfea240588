/*
 * Writes four dependencies into a TerminalConnectivityViewModel that already exists: the version
 * checker, the API, the update-files service and the connection. injectMembers takes one value
 * from each stored provider and passes it to the matching static setter.
 * TerminalConnectivityViewModel_Factory calls the same static setters directly after construction.
 * The setters assign the view model's fields directly, so those fields must stay visible from this
 * package.
 */
package com.brinera.mobileinstaller.activities.terminal_connectivity;

import com.brinera.mobileinstaller.service.modemUpdateFile.ModemUpdateFilesService;
import com.brinera.mobileinstaller.vendor.TerminalVersionChecker;
import com.brinera.mobileinstaller.vendor.newtec.NewtecApi;
import com.brinera.mobileinstaller.vendor.newtec.NewtecConnection;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TerminalConnectivityViewModel_MembersInjector implements MembersInjector<TerminalConnectivityViewModel> {
  private final Provider<TerminalVersionChecker> terminalVersionCheckerProvider;

  private final Provider<NewtecApi> newtecApiProvider;

  private final Provider<ModemUpdateFilesService> modemUpdateFilesServiceProvider;

  private final Provider<NewtecConnection> newtecConnectionProvider;

  public TerminalConnectivityViewModel_MembersInjector(
      Provider<TerminalVersionChecker> terminalVersionCheckerProvider,
      Provider<NewtecApi> newtecApiProvider,
      Provider<ModemUpdateFilesService> modemUpdateFilesServiceProvider,
      Provider<NewtecConnection> newtecConnectionProvider) {
    this.terminalVersionCheckerProvider = terminalVersionCheckerProvider;
    this.newtecApiProvider = newtecApiProvider;
    this.modemUpdateFilesServiceProvider = modemUpdateFilesServiceProvider;
    this.newtecConnectionProvider = newtecConnectionProvider;
  }

  /**
   * Same result as the constructor; the providers are not asked for anything until injectMembers
   * runs.
   */
  public static MembersInjector<TerminalConnectivityViewModel> create(
      Provider<TerminalVersionChecker> terminalVersionCheckerProvider,
      Provider<NewtecApi> newtecApiProvider,
      Provider<ModemUpdateFilesService> modemUpdateFilesServiceProvider,
      Provider<NewtecConnection> newtecConnectionProvider) {
    return new TerminalConnectivityViewModel_MembersInjector(terminalVersionCheckerProvider, newtecApiProvider, modemUpdateFilesServiceProvider, newtecConnectionProvider);
  }

  /**
   * Each call asks every provider again, so injecting the same instance twice replaces all four
   * fields with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(TerminalConnectivityViewModel instance) {
    injectTerminalVersionChecker(instance, terminalVersionCheckerProvider.get());
    injectNewtecApi(instance, newtecApiProvider.get());
    injectModemUpdateFilesService(instance, modemUpdateFilesServiceProvider.get());
    injectNewtecConnection(instance, newtecConnectionProvider.get());
  }

  /**
   * Plain field write with no check: a null argument leaves the field null, and a later call
   * overwrites the earlier value.
   */
  public static void injectTerminalVersionChecker(TerminalConnectivityViewModel instance,
      TerminalVersionChecker terminalVersionChecker) {
    instance.terminalVersionChecker = terminalVersionChecker;
  }

  public static void injectNewtecApi(TerminalConnectivityViewModel instance, NewtecApi newtecApi) {
    instance.newtecApi = newtecApi;
  }

  public static void injectModemUpdateFilesService(TerminalConnectivityViewModel instance,
      ModemUpdateFilesService modemUpdateFilesService) {
    instance.modemUpdateFilesService = modemUpdateFilesService;
  }

  /**
   * Like the other setters, this is public and static, so it can be called without an injector
   * instance, as the factory does.
   */
  public static void injectNewtecConnection(TerminalConnectivityViewModel instance,
      NewtecConnection newtecConnection) {
    instance.newtecConnection = newtecConnection;
  }
}
