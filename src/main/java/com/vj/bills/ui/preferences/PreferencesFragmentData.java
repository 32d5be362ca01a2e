/*
 * Manages the Google Drive backup account and the backup preferences on the data settings screen.
 * initViews wires the three preferences and builds the sign-in client, and refreshData then shows
 * the current account and the list summaries. Clicking the account either offers to unlink or
 * starts Google sign-in. Sign-in results come back through onActivityResult, and silent sign-in
 * completion comes back through onComplete; each account obtained this way goes to backupIfNeeded.
 * That method sets up the folder on a single background thread and sends any failure back to the
 * UI thread as a toast, an auth-recovery screen or a new link attempt.
 */
package com.vj.bills.ui.preferences;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.vj.bills.service.GoogleDriveBackupSync;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.GoogleUnlinkClickListener;
import unnamed.InjectedFragment;
import unnamed.RoboIntentService;
import unnamed.StringUtils;
import unnamed.TextBuilders;
import unnamed.ValueHolder;
import unnamed.XmlResources;

public class PreferencesFragmentData extends InjectedFragment
    implements Preference.OnPreferenceClickListener, OnFailureListener, OnCompleteListener<GoogleSignInAccount>, Preference.OnPreferenceChangeListener
{
    /**
     * The code casts this to AppSettings for the sync check and to AppPreferences for raw shared
     * preferences, so the injected instance must be both.
     */
    @Inject
    public ValueHolder backupSettings;

    public Preference accountPref;
    public ListPreference driveBackupPref, wifiOnlyPref;
    public GoogleSignInClient signInClient;

    /**
     * Restarts the link flow. backupIfNeeded posts this to the main thread when no folder
     * could be ensured.
     */
    public static void relinkAccount(PreferencesFragmentData host) {
        host.linkOrUnlinkAccount();
    }

    @Override
    public int getLayoutId() {
        return XmlResources.preferences_data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so a cancelled sign-in leaves the account title
        // as it was.
        if(Activity.RESULT_OK != resultCode) {
            return;
        }
        try {
            if(requestCode == 9001) { // sign-in request
                handleSignInResult(data);

            } else if(requestCode == 9005) { // recoverable auth request
                // Reached when the recovery screen started by onFailure returns OK. If silent
                // sign-in is still pending this gives null, and onComplete later updates the title
                // and runs the backup.
                GoogleSignInAccount account = getSignedInAccount2();
                if(account != null) {
                    updateAccountTitle(account);
                    backupIfNeeded(account);
                }
            }

        } catch(ApiException apiExc) {
            // The ApiException status code indicates the detailed failure reason.
            String msg = TextBuilders.newBuilderOf("Google sign in failed: ").append(apiExc.getMessage()).toString();
            // handleSignInResult throws this when the returned intent carries a failed sign-in
            // status.
            AppUtils.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the account only if silent sign-in has already finished. A finished but failed task
     * makes getResult throw, and the catch turns that into null. A pending task returns null now
     * and reports later through onComplete.
     */
    public final GoogleSignInAccount getSignedInAccount2() {
        try {
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            if(task.isComplete() || task.isSuccessful()) {
                return task.getResult();
            } else {
                task.addOnCompleteListener(this);
            }

        } catch(Exception x) {
            TextBuilders.appendExceptionMessage(x, TextBuilders.newBuilderOf("getSignedInAccount() Error: "));
        }

        return null;
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        // A failed silent sign-in is ignored here.
        if(task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            updateAccountTitle(account);
            backupIfNeeded(account);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Drive IO errors carry the recoverable auth exception as their cause, so it is unwrapped
        // to reach the consent intent.
        final UserRecoverableAuthException authEx;
        if(e instanceof UserRecoverableAuthException) {
            authEx = (UserRecoverableAuthException) e;

        } else if(e instanceof UserRecoverableAuthIOException) {
            authEx = (UserRecoverableAuthException)e.getCause();

        } else {
            authEx = null;
        }

        // Posted to the UI thread because the backup job calls this from its executor thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(authEx == null) {
                    AppUtils.showToast(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT);

                } else {
                    // The consent screen returns through onActivityResult with 9005, which fetches
                    // the account again and retries the backup.
                    startActivityForResult(authEx.getIntent(), 9005);
                }
            }
        });
    }

    @Override
    public void initViews() {

        accountPref = findPreference((CharSequence) getString(R.string.prefKeyBackupAccount));
        driveBackupPref = (ListPreference) findPreference((CharSequence) getString(R.string.prefKeyBackupToGoogleDrive));
        wifiOnlyPref = (ListPreference) findPreference((CharSequence) getString(R.string.prefKeyBackupOverWiFi));

        driveBackupPref.setOnPreferenceChangeListener(this);
        wifiOnlyPref.setOnPreferenceChangeListener(this);

        accountPref.setOnPreferenceClickListener(this);

        // refreshData, linkOrUnlinkAccount and getSignedInAccount2 use this client, so initViews
        // must run before them.
        signInClient = GoogleDriveBackupSync.buildSignInClient(getContext());
    }

    @Override
    public void refreshData() {
        // While silent sign-in is pending this passes null, so the title shows the not-available
        // text until onComplete sets the email.
        updateAccountTitle(getSignedInAccount2());

        // The stored list value is an index into the entries; for example, the value "1" shows the
        // second entry.
        int val = Integer.parseInt(driveBackupPref.getValue());
        CharSequence text = driveBackupPref.getEntries()[val];
        driveBackupPref.setSummary(text);

        String value = wifiOnlyPref.getValue();
        updateWifiSummary(value);
    }

    public final void linkOrUnlinkAccount() {

        try {
            // When sync is already linked the click offers to unlink instead. Any exception thrown
            // here falls through to a fresh sign-in.
            if(((AppSettings) backupSettings).isDriveSyncReady()) {
                getSignedInAccount2();

                GoogleUnlinkClickListener listener = new GoogleUnlinkClickListener(this);
                AppUtils.showConfirmDialog(getActivity(), listener, getString(R.string.prefSummaryBackupAccountUnlink));
                return;
            }

        } catch (Exception e){
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("mGoogleSignInClient.silentSignIn() Issue: "));
        }

        // The sign-in screen returns to onActivityResult with request code 9001.
        startActivityForResult(signInClient.getSignInIntent(), 9001);
    }

    public final void updateAccountTitle(GoogleSignInAccount account) {

        String title;
        try {
            // A null account throws here and is caught, so callers can pass null to mean no
            // account.
            title = account.getEmail();

        } catch (Exception e) {
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("unable to silentSignIn().. "));
            title = getString(R.string.n_a);
        }

        try {
            accountPref.setTitle(title);

        } catch (Exception e){
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("Error while setTitle: "));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(accountPref == preference) {

            linkOrUnlinkAccount();
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            if(preference == driveBackupPref) {
                int val = Integer.parseInt(newValue.toString());
                CharSequence text = driveBackupPref.getEntries()[val];
                driveBackupPref.setSummary(text);

            } else if(preference == wifiOnlyPref) {
                String value = newValue.toString();
                updateWifiSummary(value);
            }
        } catch(Exception x) {
            x.getMessage();
            return true;
        }
        return true;
    }

    public final void updateWifiSummary(String value) {
        // Values of 2 or more share the second entry: "3" gives index 1, while "0" and "1" map to
        // themselves.
        int i = Integer.parseInt(value);
        if(i >= 2) i = 1;
        CharSequence text2 = wifiOnlyPref.getEntries()[i];
        wifiOnlyPref.setSummary(text2);
    }

    public void handleSignInResult(Intent data) throws ApiException {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // Throws ApiException on a failed sign-in; onActivityResult catches it and shows a toast.
        GoogleSignInAccount acct = task.getResult(ApiException.class);

        // Accounts without an underlying Account object are skipped without any message.
        if(acct != null && acct.getAccount() != null) {
            TextBuilders.newBuilderOf("onActivityResult, acct: ").append(acct.getEmail()).toString();
            AppUtils.showToast(getActivity(), acct.getEmail(), 0);
            updateAccountTitle(acct);

            backupIfNeeded(acct);
        }
    }

    /**
     * Created on first use by backupIfNeeded and shut down in onDestroy. Because it has one
     * thread, submitted backup jobs run one at a time in the order they were submitted.
     */
    public ExecutorService backupExecutor = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(backupExecutor != null) {
            backupExecutor.shutdown();
            // Clearing the field makes a later backupIfNeeded create a new executor.
            backupExecutor = null;
        }
    }

    public final void backupIfNeeded(final GoogleSignInAccount account) {

        // A null account or a blank email skips the backup entirely.
        if(account != null && !StringUtils.isBlank(account.getEmail())) {

            if(backupExecutor == null) {
                backupExecutor = Executors.newSingleThreadExecutor();
            }

            Runnable job = new Runnable() {

                @Override
                public void run() {
                    try {
                        // The folder check can throw IOException and runs on the executor thread,
                        // not the UI thread.
                        if(GoogleDriveBackupSync.ensureBackupFolder(account, getContext())) {
                            // remember when the Drive backup was linked
                            long time = new Date().getTime();
                            SharedPreferences.Editor editor = ((AppPreferences) backupSettings).getPreferences().edit();
                            // Records the link time under this preference key in the backup
                            // settings.
                            editor.putLong("sdflkjdrivesdlfkil", time);
                            editor.apply();

                            // The sync work starts only after the folder check succeeds.
                            RoboIntentService.startWork(getContext(), GoogleDriveBackupSync.class);
                        } else {
                            // Without a folder, the user is asked to link again; this is done on
                            // the UI thread because it starts an activity or shows a dialog.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relinkAccount(PreferencesFragmentData.this);
                                }
                            });
                        }

                    } catch(IOException x) {
                        // onFailure turns a recoverable auth error into a consent screen and any
                        // other error into a toast.
                        onFailure(x);
                    }
                }
            };

            backupExecutor.submit(job);
        }
    }
}
