/*
 * Fills the two fields that every BaseActivity needs, an AppVersionChecker and a NetworkProvider,
 * by drawing one value from each Provider and writing it straight into the activity. The static
 * inject methods are also called by the injectors for JobActivity, JobListActivity, MainActivity,
 * ReportingActivity and SignOffActivity, so the base fields are set the same way in each.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  private final Provider<NetworkProvider> networkProvider;

  public BaseActivity_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
    this.networkProvider = networkProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider) {
    return new BaseActivity_MembersInjector(appVersionCheckerProvider, networkProvider);
  }

  /**
   * Each call draws new values from both providers, so injecting the same activity twice
   * overwrites both fields.
   */
  @Override
  public void injectMembers(BaseActivity instance) {
    injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    injectNetworkProvider(instance, networkProvider.get());
  }

  public static void injectAppVersionChecker(BaseActivity instance,
      AppVersionChecker appVersionChecker) {
    instance.appVersionChecker = appVersionChecker;
  }

  public static void injectNetworkProvider(BaseActivity instance, NetworkProvider networkProvider) {
    instance.networkProvider = networkProvider;
  }
}
