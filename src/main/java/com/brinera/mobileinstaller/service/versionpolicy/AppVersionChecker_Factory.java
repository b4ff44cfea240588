/*
 * Dagger factory for AppVersionChecker: each get pulls a Storage from the provider and passes it
 * to the constructor, so every call builds a new checker. newInstance builds one from a Storage
 * given directly, with no provider involved.
 */
package com.brinera.mobileinstaller.service.versionpolicy;

import com.brinera.mobileinstaller.model.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppVersionChecker_Factory implements Factory<AppVersionChecker> {
  private final Provider<Storage> storageProvider;

  public AppVersionChecker_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public AppVersionChecker get() {
    return newInstance(storageProvider.get());
  }

  public static AppVersionChecker_Factory create(Provider<Storage> storageProvider) {
    return new AppVersionChecker_Factory(storageProvider);
  }

  public static AppVersionChecker newInstance(Storage storage) {
    return new AppVersionChecker(storage);
  }
}
