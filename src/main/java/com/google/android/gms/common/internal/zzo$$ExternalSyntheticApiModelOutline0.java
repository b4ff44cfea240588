/*
 * Static helpers that each make one platform call and return its result: building a
 * NotificationChannel or DelegateLastClassLoader, or calling a setter on an AppBarLayout or
 * BottomAppBar. They keep no state.
 */
package com.google.android.gms.common.internal;

import android.app.NotificationChannel;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;

import dalvik.system.DelegateLastClassLoader;

public final class zzo$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Nothing is cached, so each call returns a new loader for apkPath with the given parent.
     */
    public static DelegateLastClassLoader m(String apkPath, ClassLoader parent) {
        return new DelegateLastClassLoader(apkPath, parent);
    }

    // Intentionally empty.
    public static void m() {
    }

    public static void m(AppBarLayout layout, boolean isCluster) {
        layout.setKeyboardNavigationCluster(isCluster);
    }

    public static void m(BottomAppBar bar, int color) {
        bar.setOutlineAmbientShadowColor(color);
    }
}
