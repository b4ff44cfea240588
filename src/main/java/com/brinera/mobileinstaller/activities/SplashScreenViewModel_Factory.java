/*
 * Creates SplashScreenViewModel objects by calling the no-argument constructor and then setting
 * the syncService field through SplashScreenViewModel_MembersInjector's static setter. Each get
 * returns a model injected with one GeneralSyncService drawn from the provider for that call.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.mobileinstaller.helper.GeneralSyncService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashScreenViewModel_Factory implements Factory<SplashScreenViewModel> {
  private final Provider<GeneralSyncService> syncServiceProvider;

  public SplashScreenViewModel_Factory(Provider<GeneralSyncService> syncServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
  }

  @Override
  public SplashScreenViewModel get() {
    SplashScreenViewModel instance = newInstance();
    SplashScreenViewModel_MembersInjector.injectSyncService(instance, syncServiceProvider.get());
    return instance;
  }

  public static SplashScreenViewModel_Factory create(
      Provider<GeneralSyncService> syncServiceProvider) {
    return new SplashScreenViewModel_Factory(syncServiceProvider);
  }

  /**
   * Returns the model before injection; its syncService stays unset until a caller assigns it.
   */
  public static SplashScreenViewModel newInstance() {
    return new SplashScreenViewModel();
  }
}
