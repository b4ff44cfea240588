/*
 * Injects a SignOffActivity with the same four collaborators as the ReportingActivity injector:
 * the base AppVersionChecker and NetworkProvider through BaseActivity_MembersInjector, then
 * Storage and PhotoTools on the activity itself. Each injectMembers call asks every provider once
 * and assigns the results directly, so injecting twice replaces all four fields with whatever the
 * providers return at that time.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.helper.PhotoTools;
import com.brinera.mobileinstaller.model.Storage;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignOffActivity_MembersInjector implements MembersInjector<SignOffActivity> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  private final Provider<NetworkProvider> networkProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<PhotoTools> photoToolsProvider;

  /**
   * Only stores the four providers; none of them is called until injectMembers runs.
   */
  public SignOffActivity_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<Storage> storageProvider,
      Provider<PhotoTools> photoToolsProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
    this.networkProvider = networkProvider;
    this.storageProvider = storageProvider;
    this.photoToolsProvider = photoToolsProvider;
  }

  public static MembersInjector<SignOffActivity> create(
      Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<Storage> storageProvider,
      Provider<PhotoTools> photoToolsProvider) {
    return new SignOffActivity_MembersInjector(appVersionCheckerProvider, networkProvider, storageProvider, photoToolsProvider);
  }

  /**
   * Base fields are assigned before storage and photoTools, and a throwing provider leaves every
   * field after it untouched.
   */
  @Override
  public void injectMembers(SignOffActivity instance) {
    BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
    injectStorage(instance, storageProvider.get());
    injectPhotoTools(instance, photoToolsProvider.get());
  }

  /**
   * Static so the Storage field can be set on its own, without a provider or an injector instance.
   */
  public static void injectStorage(SignOffActivity instance, Storage storage) {
    instance.storage = storage;
  }

  public static void injectPhotoTools(SignOffActivity instance, PhotoTools photoTools) {
    instance.photoTools = photoTools;
  }
}
