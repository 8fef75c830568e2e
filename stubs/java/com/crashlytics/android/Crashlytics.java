/*
 * Stand-in for the crash-reporting kit (Crashlytics), which no registry serves. It does nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
