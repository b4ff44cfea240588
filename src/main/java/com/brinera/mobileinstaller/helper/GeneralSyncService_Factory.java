/*
 * Dagger factory that builds a GeneralSyncService from a Storage supplied by the held provider;
 * get asks the provider for a Storage and passes it to newInstance, which constructs a new service
 * on each call.
 */
package com.brinera.mobileinstaller.helper;

import com.brinera.mobileinstaller.model.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GeneralSyncService_Factory implements Factory<GeneralSyncService> {
  private final Provider<Storage> storageProvider;

  public GeneralSyncService_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public GeneralSyncService get() {
    return newInstance(storageProvider.get());
  }

  public static GeneralSyncService_Factory create(Provider<Storage> storageProvider) {
    return new GeneralSyncService_Factory(storageProvider);
  }

  // Static, so code that already holds a Storage can build the service without any provider.
  public static GeneralSyncService newInstance(Storage storage) {
    return new GeneralSyncService(storage);
  }
}
