/*
 * Stand-in for the crash-reporting library's entry point (Fabric.with under its obfuscated name
 * a.a.a.a.f.a), which no registry serves. It does nothing.
 */
package a.a.a.a;

import android.content.Context;

public class f {

    public static void a(Context context, com.b.a.a_2... kits) {
    }
}
