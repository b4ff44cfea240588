/*
 * Dagger factory for NewtecConnection with no dependencies, so create always returns the one
 * shared INSTANCE. Each get builds a new connection through the no-argument constructor, which has
 * no URL provider and so addresses installationState.terminalIp.
 */
package com.brinera.mobileinstaller.vendor.newtec;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewtecConnection_Factory implements Factory<NewtecConnection> {
  private static final NewtecConnection_Factory INSTANCE = new NewtecConnection_Factory();

  @Override
  public NewtecConnection get() {
    return newInstance();
  }

  public static NewtecConnection_Factory create() {
    return INSTANCE;
  }

  public static NewtecConnection newInstance() {
    return new NewtecConnection();
  }
}
