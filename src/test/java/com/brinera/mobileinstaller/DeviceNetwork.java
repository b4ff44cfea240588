package com.brinera.mobileinstaller;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

/**
 * The device's part the host lacks: a connection opened on a network (HttpClient's Wi-Fi-only calls) resolves
 * its host through Android's own resolver, which the host's JVM doesn't have; here the JVM's resolver does it.
 * Registered in robolectric.properties.
 */
@Implements(Network.class)
public class DeviceNetwork extends ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
