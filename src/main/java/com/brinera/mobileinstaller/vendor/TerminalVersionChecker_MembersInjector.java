/*
 * Fills the dataService field of a TerminalVersionChecker that already exists. injectMembers asks
 * the provider for a DataService on each call. The static injectDataService assigns one directly,
 * which is how TerminalVersionChecker_Factory uses it, so the field must be reachable from this
 * package.
 */
package com.brinera.mobileinstaller.vendor;

import com.brinera.mobileinstaller.model.DataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TerminalVersionChecker_MembersInjector implements MembersInjector<TerminalVersionChecker> {
  private final Provider<DataService> dataServiceProvider;

  public TerminalVersionChecker_MembersInjector(Provider<DataService> dataServiceProvider) {
    this.dataServiceProvider = dataServiceProvider;
  }

  public static MembersInjector<TerminalVersionChecker> create(
      Provider<DataService> dataServiceProvider) {
    return new TerminalVersionChecker_MembersInjector(dataServiceProvider);
  }

  @Override
  public void injectMembers(TerminalVersionChecker instance) {
    injectDataService(instance, dataServiceProvider.get());
  }

  public static void injectDataService(TerminalVersionChecker instance, DataService dataService) {
    instance.dataService = dataService;
  }
}
