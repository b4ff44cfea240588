/*
 * Dagger factory for PhotoTools: get fetches a Storage from the held provider and hands it to
 * newInstance, so every get call yields a new PhotoTools.
 */
package com.brinera.mobileinstaller.helper;

import com.brinera.mobileinstaller.model.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PhotoTools_Factory implements Factory<PhotoTools> {
  private final Provider<Storage> storageProvider;

  public PhotoTools_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public PhotoTools get() {
    return newInstance(storageProvider.get());
  }

  // Only wraps the provider; no Storage is requested until get is called.
  public static PhotoTools_Factory create(Provider<Storage> storageProvider) {
    return new PhotoTools_Factory(storageProvider);
  }

  public static PhotoTools newInstance(Storage storage) {
    return new PhotoTools(storage);
  }
}
