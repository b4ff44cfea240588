/*
 * Builds a NetworkProvider from a Context that is taken from the stored Provider on every get
 * call, so each result wraps whatever Context that provider returns at that moment.
 */
package com.brinera.http;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkProvider_Factory implements Factory<NetworkProvider> {
  private final Provider<Context> contextProvider;

  public NetworkProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkProvider get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkProvider_Factory create(Provider<Context> contextProvider) {
    return new NetworkProvider_Factory(contextProvider);
  }

  /**
   * Static path that takes a Context directly, with no Provider involved.
   */
  public static NetworkProvider newInstance(Context context) {
    return new NetworkProvider(context);
  }
}
