package com.vj.bills.service;

import android.accounts.Account;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-ins for what the Google Play services app answers at run time, which a test has no copy
 * of: the sign-in result (the account a test picks, or none) and the OAuth token the Drive
 * credential fetches. Used with @Config(shadows = ..., instrumentedPackages = PACKAGES).
 */
public class PlayServicesShadows {

    public static final String[] PACKAGES = {"com.google.android.gms.auth.api.signin",
            "com.google.api.client.googleapis.extensions.android.gms.auth"};

    /** The account Google sign-in answers with; null when signed out. */
    public static GoogleSignInAccount account;

    public static GoogleSignInAccount signIn(String email) {
        account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        return account;
    }

    static Task<GoogleSignInAccount> result() {
        return account == null ? Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
                : Tasks.forResult(account);
    }

    @Implements(GoogleSignInClient.class)
    public static class ShadowSignInClient {
        @Implementation
        public Task<GoogleSignInAccount> silentSignIn() {
            return result();
        }

        @Implementation
        public Task<Void> signOut() {
            account = null;
            return Tasks.forResult(null);
        }

        @Implementation
        public Intent getSignInIntent() {
            return new Intent("standin.GOOGLE_SIGN_IN");
        }
    }

    @Implements(GoogleSignIn.class)
    public static class ShadowSignIn {
        @Implementation
        public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
            return result();
        }
    }

    /** Accounts made by fromAccount carry no expiry time; the stand-in's never expire. */
    @Implements(GoogleSignInAccount.class)
    public static class ShadowSignInAccount {
        @Implementation
        public boolean isExpired() {
            return false;
        }
    }

    @Implements(GoogleAccountCredential.class)
    public static class ShadowAccountCredential {
        @Implementation
        public String getToken() {
            return "standin-token";
        }
    }
}
