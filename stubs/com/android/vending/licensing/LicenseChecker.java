/*
 * Stand-in for the License Verification Library's LicenseChecker (com.android.vending.licensing),
 * which no Maven registry serves. Written from the app's caller (AppReloader). There is no licence
 * server on this machine: every check is refused, and the answer reaches the callback on the main
 * thread as the library's answers do.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    /** The library's reason code for a refused licence (Policy.NOT_LICENSED). */
    public static final int NOT_LICENSED = 0x0231;

    public final Context context;
    public final String encodedPublicKey;

    public LicenseChecker(Context context, String encodedPublicKey) {
        this.context = context;
        this.encodedPublicKey = encodedPublicKey;
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
