/*
 * Fills the dependencies of a TestingActivity. injectMembers first writes the version checker and
 * the network provider through BaseActivity_MembersInjector's static setters, then writes the job
 * service through this class's own setter. It takes one value from each provider on every call, so
 * repeated injection replaces all three.
 */
package com.brinera.mobileinstaller.activities.testing;

import com.brinera.http.NetworkProvider;
import com.brinera.mobileinstaller.activities.BaseActivity_MembersInjector;
import com.brinera.mobileinstaller.model.JobService;
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestingActivity_MembersInjector implements MembersInjector<TestingActivity> {
  private final Provider<AppVersionChecker> appVersionCheckerProvider;

  private final Provider<NetworkProvider> networkProvider;

  private final Provider<JobService> jobServiceProvider;

  public TestingActivity_MembersInjector(Provider<AppVersionChecker> appVersionCheckerProvider,
      Provider<NetworkProvider> networkProvider, Provider<JobService> jobServiceProvider) {
    this.appVersionCheckerProvider = appVersionCheckerProvider;
    this.networkProvider = networkProvider;
    this.jobServiceProvider = jobServiceProvider;
  }

  public static MembersInjector<TestingActivity> create(
      Provider<AppVersionChecker> appVersionCheckerProvider, Provider<NetworkProvider> networkProvider,
      Provider<JobService> jobServiceProvider) {
    return new TestingActivity_MembersInjector(appVersionCheckerProvider, networkProvider, jobServiceProvider);
  }

  @Override
  public void injectMembers(TestingActivity instance) {
    // The first two values go through BaseActivity_MembersInjector rather than this class, so
    // changing how those fields are set means changing that class.
    BaseActivity_MembersInjector.injectAppVersionChecker(instance, appVersionCheckerProvider.get());
    BaseActivity_MembersInjector.injectNetworkProvider(instance, networkProvider.get());
    injectJobService(instance, jobServiceProvider.get());
  }

  /**
   * Public and static, so it can be called without an injector instance; it assigns the activity's
   * field directly, so that field must stay visible from this package.
   */
  public static void injectJobService(TestingActivity instance, JobService jobService) {
    instance.jobService = jobService;
  }
}
