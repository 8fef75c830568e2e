/*
 * Stand-in for the crash-reporting kit (Crashlytics under its obfuscated name com.b.a.a_2), which
 * no registry serves. It does nothing.
 */
package com.b.a;

public class a_2 {

    public a_2() {
    }
}
