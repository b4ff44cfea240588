/*
 * Injects seven dependencies into the fields of an AmaApplication for Dagger. The constructor and
 * create keep one provider per dependency. injectMembers then asks each provider for a value and
 * passes it to the matching static inject method, which assigns the instance field directly. The
 * static methods can also be called one at a time with values obtained elsewhere. Because they
 * write fields rather than call setters, those fields must be visible within this package.
 */
package com.brinera.mobileinstaller.model;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.helper.PhotoTools;
import com.brinera.mobileinstaller.vendor.newtec.OduService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AmaApplication_MembersInjector implements MembersInjector<AmaApplication> {
  private final Provider<DataService> dataServiceProvider;

  private final Provider<JobService> jobServiceProvider;

  private final Provider<PhotoTools> photoToolsProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<OduService> oduServiceProvider;

  private final Provider<InstallationStateService> installationStateServiceProvider;

  private final Provider<NetworkProvider> networkProvider;

  // Providers are stored unchanged and not queried here, so building the injector creates no
  // dependencies.
  public AmaApplication_MembersInjector(Provider<DataService> dataServiceProvider,
      Provider<JobService> jobServiceProvider, Provider<PhotoTools> photoToolsProvider,
      Provider<Storage> storageProvider, Provider<OduService> oduServiceProvider,
      Provider<InstallationStateService> installationStateServiceProvider,
      Provider<NetworkProvider> networkProvider) {
    this.dataServiceProvider = dataServiceProvider;
    this.jobServiceProvider = jobServiceProvider;
    this.photoToolsProvider = photoToolsProvider;
    this.storageProvider = storageProvider;
    this.oduServiceProvider = oduServiceProvider;
    this.installationStateServiceProvider = installationStateServiceProvider;
    this.networkProvider = networkProvider;
  }

  public static MembersInjector<AmaApplication> create(Provider<DataService> dataServiceProvider,
      Provider<JobService> jobServiceProvider, Provider<PhotoTools> photoToolsProvider,
      Provider<Storage> storageProvider, Provider<OduService> oduServiceProvider,
      Provider<InstallationStateService> installationStateServiceProvider,
      Provider<NetworkProvider> networkProvider) {
    // Same as calling the constructor, but the result is typed as MembersInjector, so callers do
    // not depend on this concrete class.
    return new AmaApplication_MembersInjector(dataServiceProvider, jobServiceProvider, photoToolsProvider, storageProvider, oduServiceProvider, installationStateServiceProvider, networkProvider);
  }

  @Override
  public void injectMembers(AmaApplication instance) {
    // Fields are set one at a time in this fixed order. If a provider's get throws, the fields
    // before it stay set and the later fields keep their prior values.
    injectDataService(instance, dataServiceProvider.get());
    injectJobService(instance, jobServiceProvider.get());
    injectPhotoTools(instance, photoToolsProvider.get());
    injectStorage(instance, storageProvider.get());
    injectOduService(instance, oduServiceProvider.get());
    injectInstallationStateService(instance, installationStateServiceProvider.get());
    injectNetworkProvider(instance, networkProvider.get());
  }

  // Each inject method overwrites its field unconditionally, and it stores null if null is passed.
  public static void injectDataService(AmaApplication instance, DataService dataService) {
    instance.dataService = dataService;
  }

  public static void injectJobService(AmaApplication instance, JobService jobService) {
    instance.jobService = jobService;
  }

  public static void injectPhotoTools(AmaApplication instance, PhotoTools photoTools) {
    instance.photoTools = photoTools;
  }

  public static void injectStorage(AmaApplication instance, Storage storage) {
    instance.storage = storage;
  }

  public static void injectOduService(AmaApplication instance, OduService oduService) {
    instance.oduService = oduService;
  }

  public static void injectInstallationStateService(AmaApplication instance,
      InstallationStateService installationStateService) {
    instance.installationStateService = installationStateService;
  }

  public static void injectNetworkProvider(AmaApplication instance,
      NetworkProvider networkProvider) {
    instance.networkProvider = networkProvider;
  }
}
