/*
 * Dagger factory for Storage, which has no dependencies, so create hands out one shared factory
 * while get still builds a new Storage on each call.
 */
package com.brinera.mobileinstaller.model;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Storage_Factory implements Factory<Storage> {
  @Override
  public Storage get() {
    return newInstance();
  }

  public static Storage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Storage newInstance() {
    return new Storage();
  }

  // Holder class: INSTANCE is built when create first touches this class, and class initialization
  // guarantees that happens only once.
  private static final class InstanceHolder {
    private static final Storage_Factory INSTANCE = new Storage_Factory();
  }
}
