/*
 * Static helpers, each doing a single platform operation (a cast, a constructor call, a field
 * write or a forwarded call) and returning its result. They share no state and can be called in
 * any order. m_2 and m_3 have the same parameter lists as m(Object) and m(), which Java cannot
 * overload on return type alone.
 */
package androidx.tracing;

import android.app.FragmentManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.FrameMetrics;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * A null obj passes through as null; any other object that is not a FragmentLifecycleCallbacks
     * throws ClassCastException.
     */
    public static FragmentManager.FragmentLifecycleCallbacks m(Object obj) {
        return (FragmentManager.FragmentLifecycleCallbacks) obj;
    }

    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * Same cast rules as m(Object), under another name because the parameter list matches.
     */
    public static Window.OnFrameMetricsAvailableListener m_2(Object obj) {
        return (Window.OnFrameMetricsAvailableListener) obj;
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    // Intentionally empty.
    public static void m_3() {
    }

    /**
     * Forwards all three arguments unchanged; a null callback throws NullPointerException before
     * anything is delivered.
     */
    public static void m(Window.OnFrameMetricsAvailableListener callback, Window window, FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
        callback.onFrameMetricsAvailable(window, frameMetrics, dropCountSinceLastInvocation);
    }

    /**
     * Stores the array reference itself, so later changes to contentMimeTypes show through fields.
     */
    public static void m(EditorInfo fields, String[] contentMimeTypes) {
        fields.contentMimeTypes = contentMimeTypes;
    }

    public static void m(RecyclerView view, Context layoutContext, int[] styleable, AttributeSet set, TypedArray a, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(layoutContext, styleable, set, a, defStyleAttr, defStyleRes);
    }

    /**
     * Forwards all six attribute arguments unchanged, like the RecyclerView overload above.
     */
    public static void m(ViewPager2 pager, Context layoutContext, int[] styleable, AttributeSet set, TypedArray a, int defStyleAttr, int defStyleRes) {
        pager.saveAttributeDataForStyleable(layoutContext, styleable, set, a, defStyleAttr, defStyleRes);
    }
}
