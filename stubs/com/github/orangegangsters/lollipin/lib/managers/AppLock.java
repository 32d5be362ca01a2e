/*
 * Stand-in for the Lollipin library's AppLock (com.github.orangegangsters.lollipin), which no Maven
 * registry serves. Written from the app's callers (LauncherActivity, GeneralPreferencesFragment,
 * EnterPinActivity): the PIN manager the app asks whether a passcode is set and tells to forget it.
 */
package com.github.orangegangsters.lollipin.lib.managers;

public abstract class AppLock {

    /** Values of the "type" extra that AppLockActivity reads (PinLock in the app holds the same). */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int UNLOCK_PIN = 4;

    public static final String EXTRA_TYPE = "type";

    public abstract boolean isPasscodeSet();

    /** Stores the hash of a new passcode; null removes it. */
    public abstract void setPasscode(String passcode);

    public abstract boolean checkPasscode(String passcode);

    public abstract void disableAndRemoveConfiguration();

    public abstract void setLogoId(int logoId);

    public abstract int getLogoId();
}
