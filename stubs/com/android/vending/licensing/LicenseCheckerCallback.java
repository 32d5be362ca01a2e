/*
 * Stand-in for the License Verification Library's callback interface
 * (com.android.vending.licensing), which no Maven registry serves. Written from the app's callers
 * (LicenseCallback): the three answers of a licence check.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(ERROR errorCode);

    /**
     * Errors of the app's own set-up, not of the user's licence.
     */
    enum ERROR {
        /** INVALID_PUBLIC_KEY */
        IPK,
        /** NON_MATCHING_UID */
        NON_MUID,
        /** NOT_MARKET_MANAGED */
        NOT_MM,
        /** INVALID_PACKAGE_NAME */
        IPN
    }
}
