/*
 * Injects a MainActivity with its inherited AppVersionChecker and NetworkProvider, through
 * BaseActivity_MembersInjector's shared setters, and its own Storage field. injectMembers takes
 * one value from each of the three providers per call and writes them in that order.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.model.Storage;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  private final Provider<NetworkProvider> networkProvider;

  private final Provider<Storage> storageProvider;

  public MainActivity_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<Storage> storageProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
    this.networkProvider = networkProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<Storage> storageProvider) {
    return new MainActivity_MembersInjector(appVersionCheckerProvider, networkProvider, storageProvider);
  }

  /**
   * If a Provider throws, the assignments after it are skipped; a failing Storage provider leaves
   * both base fields already set.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
    injectStorage(instance, storageProvider.get());
  }

  /**
   * Public and static so a caller holding a Storage can set just this field without a Provider.
   */
  public static void injectStorage(MainActivity instance, Storage storage) {
    instance.storage = storage;
  }
}
