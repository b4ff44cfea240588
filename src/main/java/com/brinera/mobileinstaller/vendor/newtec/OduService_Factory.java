/*
 * Dagger factory for OduService: each get asks the provider for a NewtecConnection and builds a
 * new service around it. newInstance builds one from a connection given directly.
 */
package com.brinera.mobileinstaller.vendor.newtec;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OduService_Factory implements Factory<OduService> {
  private final Provider<NewtecConnection> connectionProvider;

  public OduService_Factory(Provider<NewtecConnection> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  @Override
  public OduService get() {
    return newInstance(connectionProvider.get());
  }

  public static OduService_Factory create(Provider<NewtecConnection> connectionProvider) {
    return new OduService_Factory(connectionProvider);
  }

  public static OduService newInstance(NewtecConnection connection) {
    return new OduService(connection);
  }
}
