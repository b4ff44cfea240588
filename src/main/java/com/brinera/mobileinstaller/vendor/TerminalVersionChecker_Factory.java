/*
 * Dagger factory for TerminalVersionChecker, which has a no-argument constructor and gets its
 * DataService by field injection. get builds the object with newInstance, then sets the field
 * through TerminalVersionChecker_MembersInjector. An object made by newInstance alone has no
 * dataService until something injects it.
 */
package com.brinera.mobileinstaller.vendor;

import com.brinera.mobileinstaller.model.DataService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TerminalVersionChecker_Factory implements Factory<TerminalVersionChecker> {
  private final Provider<DataService> dataServiceProvider;

  public TerminalVersionChecker_Factory(Provider<DataService> dataServiceProvider) {
    this.dataServiceProvider = dataServiceProvider;
  }

  @Override
  public TerminalVersionChecker get() {
    TerminalVersionChecker instance = newInstance();
    TerminalVersionChecker_MembersInjector.injectDataService(instance, dataServiceProvider.get());
    return instance;
  }

  public static TerminalVersionChecker_Factory create(Provider<DataService> dataServiceProvider) {
    return new TerminalVersionChecker_Factory(dataServiceProvider);
  }

  public static TerminalVersionChecker newInstance() {
    return new TerminalVersionChecker();
  }
}
