/*
 * Performs field injection of a NetworkProvider into a NetworkInfoFragment for Dagger:
 * injectMembers asks the held provider for a value and writes it straight into the fragment's
 * field.
 */
package com.brinera.mobileinstaller.fragments;

import com.brinera.http.NetworkProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkInfoFragment_MembersInjector implements MembersInjector<NetworkInfoFragment> {
  private final Provider<NetworkProvider> networkProvider;

  public NetworkInfoFragment_MembersInjector(Provider<NetworkProvider> networkProvider) {
    this.networkProvider = networkProvider;
  }

  public static MembersInjector<NetworkInfoFragment> create(
      Provider<NetworkProvider> networkProvider) {
    return new NetworkInfoFragment_MembersInjector(networkProvider);
  }

  @Override
  public void injectMembers(NetworkInfoFragment instance) {
    // A new get() is made on every injection; this class keeps no NetworkProvider of its own
    // between calls.
    injectNetworkProvider(instance, networkProvider.get());
  }

  public static void injectNetworkProvider(NetworkInfoFragment instance,
      NetworkProvider networkProvider) {
    instance.networkProvider = networkProvider;
  }
}
