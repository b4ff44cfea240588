/*
 * Injects a JobListActivity with five collaborators: the AppVersionChecker and NetworkProvider it
 * inherits, set through BaseActivity_MembersInjector, plus its own JobService, Storage and
 * InstallationStateService. The constructor and create take the providers in one fixed order, and
 * injectMembers pulls one value from each and assigns it directly to the matching field. The
 * static setters let other code assign a single field without building the whole injector.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.model.InstallationStateService;
import com.brinera.mobileinstaller.model.JobService;
import com.brinera.mobileinstaller.model.Storage;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobListActivity_MembersInjector implements MembersInjector<JobListActivity> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  private final Provider<NetworkProvider> networkProvider;

  private final Provider<JobService> jobServiceProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<InstallationStateService> installationStateServiceProvider;

  public JobListActivity_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<JobService> jobServiceProvider,
      Provider<Storage> storageProvider,
      Provider<InstallationStateService> installationStateServiceProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
    this.networkProvider = networkProvider;
    this.jobServiceProvider = jobServiceProvider;
    this.storageProvider = storageProvider;
    this.installationStateServiceProvider = installationStateServiceProvider;
  }

  /**
   * Returns a new injector on every call; nothing is cached here.
   */
  public static MembersInjector<JobListActivity> create(
      Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<JobService> jobServiceProvider,
      Provider<Storage> storageProvider,
      Provider<InstallationStateService> installationStateServiceProvider) {
    return new JobListActivity_MembersInjector(appVersionCheckerProvider, networkProvider, jobServiceProvider, storageProvider, installationStateServiceProvider);
  }

  /**
   * Inherited fields are filled first and the activity's own three follow; a Provider that throws
   * stops injection partway, leaving the later fields unset.
   */
  @Override
  public void injectMembers(JobListActivity instance) {
    BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
    injectJobService(instance, jobServiceProvider.get());
    injectStorage(instance, storageProvider.get());
    injectInstallationStateService(instance, installationStateServiceProvider.get());
  }

  /**
   * This and the setters below overwrite any earlier value of their field.
   */
  public static void injectJobService(JobListActivity instance, JobService jobService) {
    instance.jobService = jobService;
  }

  public static void injectStorage(JobListActivity instance, Storage storage) {
    instance.storage = storage;
  }

  /**
   * Stores the argument as given, including null, since nothing checks it.
   */
  public static void injectInstallationStateService(JobListActivity instance,
      InstallationStateService installationStateService) {
    instance.installationStateService = installationStateService;
  }
}
