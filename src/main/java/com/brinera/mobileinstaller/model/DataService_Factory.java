/*
 * Dagger factory for DataService, built from one Storage: get requests a Storage from the held
 * provider, and newInstance wraps it in a new DataService on every call.
 */
package com.brinera.mobileinstaller.model;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataService_Factory implements Factory<DataService> {
  private final Provider<Storage> storageProvider;

  public DataService_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public DataService get() {
    return newInstance(storageProvider.get());
  }

  public static DataService_Factory create(Provider<Storage> storageProvider) {
    return new DataService_Factory(storageProvider);
  }

  // Needs only a Storage, so it can be called directly without a provider.
  public static DataService newInstance(Storage storage) {
    return new DataService(storage);
  }
}
