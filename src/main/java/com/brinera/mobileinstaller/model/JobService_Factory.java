/*
 * Dagger factory for JobService, which needs a DataService and a Storage: get pulls one of each
 * from its two providers, and newInstance constructs a new JobService from them.
 */
package com.brinera.mobileinstaller.model;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class JobService_Factory implements Factory<JobService> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<Storage> storageProvider;

  public JobService_Factory(Provider<DataService> dataServiceProvider,
      Provider<Storage> storageProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public JobService get() {
    // Java evaluates arguments left to right, so the DataService is obtained before the Storage;
    // if either get throws, no JobService is built.
    return newInstance(dataServiceProvider.get(), storageProvider.get());
  }

  public static JobService_Factory create(Provider<DataService> dataServiceProvider,
      Provider<Storage> storageProvider) {
    return new JobService_Factory(dataServiceProvider, storageProvider);
  }

  public static JobService newInstance(DataService dataService, Storage storage) {
    return new JobService(dataService, storage);
  }
}
