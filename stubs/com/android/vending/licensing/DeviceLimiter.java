/*
 * Stand-in for the License Verification Library's DeviceLimiter (com.android.vending.licensing),
 * which no Maven registry serves. Written from the app's implementation (NullDeviceLimiter).
 */
package com.android.vending.licensing;

public interface DeviceLimiter {

    /**
     * The licence policy value for this device of the user (256 = licensed).
     */
    int isDeviceAllowed(String userId);
}
