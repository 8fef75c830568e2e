/*
 * Stand-in for the crash-reporting library's entry point (Fabric), which no registry serves. It
 * does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
