/*
 * Injects a JobActivity by first setting its inherited version-checker and network fields through
 * BaseActivity_MembersInjector's static setters, then its own JobService field. Each Provider is
 * asked for one value per injectMembers call, and the three fields are assigned directly, which
 * requires them to be visible from this package rather than private.
 */
package com.brinera.mobileinstaller.activities;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.model.JobService;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobActivity_MembersInjector implements MembersInjector<JobActivity> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  private final Provider<NetworkProvider> networkProvider;

  private final Provider<JobService> jobServiceProvider;

  public JobActivity_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<JobService> jobServiceProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
    this.networkProvider = networkProvider;
    this.jobServiceProvider = jobServiceProvider;
  }

  public static MembersInjector<JobActivity> create(
      Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<JobService> jobServiceProvider) {
    return new JobActivity_MembersInjector(appVersionCheckerProvider, networkProvider, jobServiceProvider);
  }

  /**
   * The base setters are called with this class's own providers rather than through a
   * BaseActivity_MembersInjector instance, so all three bindings come from the providers passed to
   * this constructor.
   */
  @Override
  public void injectMembers(JobActivity instance) {
    BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
    injectJobService(instance, jobServiceProvider.get());
  }

  public static void injectJobService(JobActivity instance, JobService jobService) {
    instance.jobService = jobService;
  }
}
