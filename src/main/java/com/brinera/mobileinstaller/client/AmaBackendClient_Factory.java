/*
 * Supplies AmaBackendClient objects: get() builds one with the no-argument constructor, then sets
 * its version checker through AmaBackendClient_MembersInjector's static setter before returning
 * it, asking the provider once per call.
 */
package com.brinera.mobileinstaller.client;

import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmaBackendClient_Factory implements Factory<AmaBackendClient> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  public AmaBackendClient_Factory(Provider<AppVersionChecker> appVersionCheckerProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
  }

  @Override
  public AmaBackendClient get() {
    AmaBackendClient instance = newInstance();
    AmaBackendClient_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    return instance;
  }

  public static AmaBackendClient_Factory create(
      Provider<AppVersionChecker> appVersionCheckerProvider) {
    return new AmaBackendClient_Factory(appVersionCheckerProvider);
  }

  /**
   * Returns a client whose version checker is not set yet; only get() adds it.
   */
  public static AmaBackendClient newInstance() {
    return new AmaBackendClient();
  }
}
