/*
 * Sets the single syncService field of an already built SplashScreenViewModel, taking one
 * GeneralSyncService from the stored provider per injectMembers call.
 * SplashScreenViewModel_Factory reuses the static setter right after construction.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.mobileinstaller.helper.GeneralSyncService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashScreenViewModel_MembersInjector implements MembersInjector<SplashScreenViewModel> {
  private final Provider<GeneralSyncService> syncServiceProvider;

  public SplashScreenViewModel_MembersInjector(Provider<GeneralSyncService> syncServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
  }

  public static MembersInjector<SplashScreenViewModel> create(
      Provider<GeneralSyncService> syncServiceProvider) {
    return new SplashScreenViewModel_MembersInjector(syncServiceProvider);
  }

  @Override
  public void injectMembers(SplashScreenViewModel instance) {
    injectSyncService(instance, syncServiceProvider.get());
  }

  /**
   * Plain field write with no null check; calling it again replaces the earlier service.
   */
  public static void injectSyncService(SplashScreenViewModel instance,
      GeneralSyncService syncService) {
    instance.syncService = syncService;
  }
}
