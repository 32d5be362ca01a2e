/*
 * Stand-in for the License Verification Library's resource class
 * (com.google.android.vending.licensing.R), which no Maven registry serves. Written from the app's
 * caller (LicenseCallback): its strings are the app's own strings of the same names.
 */
package com.google.android.vending.licensing;

public final class R {

    public static final class string {
        public static final int allow = com.vj.moneya.R.string.allow;
        public static final int dont_allow = com.vj.moneya.R.string.dont_allow;
        public static final int application_error = com.vj.moneya.R.string.application_error;
        public static final int unlicensed_dialog_title = com.vj.moneya.R.string.unlicensed_dialog_title;
        public static final int unlicensed_dialog_body = com.vj.moneya.R.string.unlicensed_dialog_body;
        public static final int unlicensed_dialog_retry_body = com.vj.moneya.R.string.unlicensed_dialog_retry_body;
        public static final int retry_button = com.vj.moneya.R.string.retry_button;
        public static final int buy_button = com.vj.moneya.R.string.buy_button;
        public static final int quit_button = com.vj.moneya.R.string.quit_button;
    }
}
