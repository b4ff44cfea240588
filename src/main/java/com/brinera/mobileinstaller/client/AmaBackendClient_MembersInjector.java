/*
 * Sets the one injected field of an existing AmaBackendClient, its version checker. injectMembers
 * takes a fresh value from the stored provider on every call, and AmaBackendClient_Factory calls
 * the same static setter after construction.
 */
package com.brinera.mobileinstaller.client;

import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmaBackendClient_MembersInjector implements MembersInjector<AmaBackendClient> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  public AmaBackendClient_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
  }

  public static MembersInjector<AmaBackendClient> create(
      Provider<AppVersionChecker> appVersionCheckerProvider) {
    return new AmaBackendClient_MembersInjector(appVersionCheckerProvider);
  }

  @Override
  public void injectMembers(AmaBackendClient instance) {
    injectAppVersionChecker(instance, appVersionCheckerProvider.get());
  }

  /**
   * Direct field write with no null check; each call replaces the previous value.
   */
  public static void injectAppVersionChecker(AmaBackendClient instance,
      AppVersionChecker appVersionChecker) {
    instance.appVersionChecker = appVersionChecker;
  }
}
