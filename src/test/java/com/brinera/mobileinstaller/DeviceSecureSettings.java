package com.brinera.mobileinstaller;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's part the host lacks: a phone always has an ANDROID_ID, Robolectric's settings have none.
 * Registered in robolectric.properties.
 */
@Implements(Settings.Secure.class)
public class DeviceSecureSettings extends ShadowSettings.ShadowSecure {
    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? "5f2b9c0d7e4a1b36" : value;
    }
}
