/*
 * Stand-in for the Lollipin library's AppLockImpl (com.github.orangegangsters.lollipin), which no
 * Maven registry serves. The passcode is kept in SharedPreferences as a salted SHA-256 hash, never in
 * clear; the salt is made once per install.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AppLockImpl extends AppLock {

    private static final String PREFS = "lollipin_applock";
    private static final String KEY_HASH = "passcode_hash";
    private static final String KEY_SALT = "passcode_salt";
    private static final String KEY_LOGO = "logo_id";

    private final SharedPreferences prefs;

    private AppLockImpl(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The state lives in preferences, so each call may return a fresh manager over them. The lock
     * screen class is the app's AppLockActivity subclass, which the app starts itself.
     */
    public static AppLockImpl getInstance(Context context, Class<? extends AppLockActivity> activityClass) {
        return new AppLockImpl(context);
    }

    @Override
    public boolean isPasscodeSet() {
        return prefs.contains(KEY_HASH);
    }

    @Override
    public void setPasscode(String passcode) {
        if (passcode == null) {
            prefs.edit().remove(KEY_HASH).apply();
            return;
        }
        prefs.edit().putString(KEY_HASH, hash(passcode)).apply();
    }

    @Override
    public boolean checkPasscode(String passcode) {
        String stored = prefs.getString(KEY_HASH, null);
        return stored != null && passcode != null
                && MessageDigest.isEqual(stored.getBytes(StandardCharsets.US_ASCII), hash(passcode).getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public void disableAndRemoveConfiguration() {
        prefs.edit().remove(KEY_HASH).remove(KEY_SALT).remove(KEY_LOGO).apply();
    }

    @Override
    public void setLogoId(int logoId) {
        prefs.edit().putInt(KEY_LOGO, logoId).apply();
    }

    @Override
    public int getLogoId() {
        return prefs.getInt(KEY_LOGO, 0);
    }

    private String hash(String passcode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt());
            byte[] out = digest.digest(passcode.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] salt() {
        String salt = prefs.getString(KEY_SALT, null);
        if (salt == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_SALT, salt).apply();
        }
        return Base64.decode(salt, Base64.NO_WRAP);
    }
}
