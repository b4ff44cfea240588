/*
 * Dagger factory that makes a new InstallationStateService on each get call and passes it the
 * Storage that the held provider returns at that moment.
 */
package com.brinera.mobileinstaller.model;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InstallationStateService_Factory implements Factory<InstallationStateService> {
  private final Provider<Storage> storageProvider;

  public InstallationStateService_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public InstallationStateService get() {
    return newInstance(storageProvider.get());
  }

  // Creating the factory asks nothing of the provider; a Storage is first requested when get runs.
  public static InstallationStateService_Factory create(Provider<Storage> storageProvider) {
    return new InstallationStateService_Factory(storageProvider);
  }

  public static InstallationStateService newInstance(Storage storage) {
    return new InstallationStateService(storage);
  }
}
