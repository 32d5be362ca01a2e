/*
 * Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK that starts Crashlytics, not served by
 * any Maven registry). Written from the callers (BillsApplication, BaseActivity): with(context, kit)
 * starts the given Crashlytics kit once per process; later calls keep the first kit.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;

    public final Context context;

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            for (Crashlytics kit : kits) {
                Crashlytics.start(kit);
            }
        }
        return singleton;
    }
}
