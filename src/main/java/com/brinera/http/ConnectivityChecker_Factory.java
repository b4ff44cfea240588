/*
 * Supplies ConnectivityChecker objects through Dagger's Factory interface; one shared factory is
 * handed out, yet each get call builds a new checker that needs no dependencies.
 */
package com.brinera.http;

import dagger.internal.Factory;

public final class ConnectivityChecker_Factory implements Factory<ConnectivityChecker> {
  @Override
  public ConnectivityChecker get() {
    return newInstance();
  }

  public static ConnectivityChecker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConnectivityChecker newInstance() {
    return new ConnectivityChecker();
  }

  /**
   * Holds the single factory, built only when create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final ConnectivityChecker_Factory INSTANCE = new ConnectivityChecker_Factory();
  }
}
