/*
 * Routes the app at start-up. On resume, a stored boolean preference decides the path: while it is
 * false the welcome screen opens for result, and otherwise storage permissions are requested
 * through PermissionRequester2 with LauncherCallbacks. StartupTask runs AppInitializer off the
 * main thread and blocks on a semaphore until the initializer calls back. It then calls
 * launchNextScreen, or showAccessDenied if it fails. launchNextScreen tries the instance list, the
 * startup chooser, the PIN screen and the selected book, in that order. The launchStarted flag
 * stops the permission flow from starting again on later resumes.
 */
package com.vj.cats.ui;

import com.vj.moneya.R;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.github.orangegangsters.lollipin.lib.managers.AppLockImpl;
import com.vj.app.contract.Analytics;
import com.vj.app.contract.NavigationDrawer;
import com.vj.cats.common.CustomRange;
import com.vj.cats.common.exception.AllIn1MigrationErrorFixed;
import com.vj.cats.ui.pin.EnterPinActivity;
import com.vj.cats.ui.pin.PinLock;

import java.util.concurrent.Semaphore;

import javax.inject.Inject;

import unnamed.AnalyticsTracker;
import unnamed.AppComponent;
import unnamed.AppInitializer;
import unnamed.AppUtils;
import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.IconLabelProvider;
import unnamed.CompletionListener;
import unnamed.DateUtils;
import unnamed.LauncherCallbacks;
import unnamed.LauncherIcons;
import unnamed.ListenerHolder;
import unnamed.MatrixSource;
import unnamed.MoneyNavigator;
import unnamed.PermissionRequester2;
import unnamed.PurchaseManager;
import unnamed.RoboIntentService;
import unnamed.ScreenClassRegistry;
import unnamed.ValueHolder;

public final class LauncherActivity extends BaseActivity {

    @Inject
    public ValueHolder sessionStore;

    @Inject
    public AppComponent appState;

    @Inject
    public MoneyNavigator screenProvider;

    @Inject
    public MatrixSource licenseChecker;

    @Inject
    public NavigationDrawer navigationDrawer;

    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public ListenerHolder permissionManager;

    /**
     * Set to true once the permission request begins, so later onResume calls skip the gate and
     * only refresh widgets.
     */
    public Boolean launchStarted = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20: startup screen chooser, 10: welcome screen
        if (resultCode == RESULT_OK && requestCode == 20) {

            launchNextScreen();

        } else if (resultCode != RESULT_OK && requestCode == 10) {

            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on each creation, so a recreated activity runs the start-up gate again.
        launchStarted = false;

        // Passes the current date-time to CustomRange.reset each time the launcher is created.
        CustomRange.reset(DateUtils.currentDateTime());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionManager is only assigned in onResume, so results that arrive before then reach
        // only the superclass.
        if (permissionManager != null) {
            ((PermissionRequester2) permissionManager).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!launchStarted) {

            // The preference defaults to false. While it stays false, every resume reopens the
            // welcome screen and returns early, which also skips the widget update below.
            if (sessionStore.getPreferences().getBoolean("woiejflksdwikrjlsdkf", false)) {

                launchStarted = true;

                // The requester is kept in a field so onRequestPermissionsResult can forward the
                // system's answer to it.
                permissionManager = new PermissionRequester2(this);
                ((PermissionRequester2) permissionManager).requestPermissions(new LauncherCallbacks(this), PERMISSIONS);
            } else {

                startActivityForResult(new Intent(this, screenProvider.getWelcomeClass()), 10);
                return;
            }
        }

        // Runs on every resume that gets past the gate, including resumes after launchStarted is
        // already true.
        RoboIntentService.startWork(this, screenProvider.getWidgetUpdaterClass());
    }

    /**
     * Offers two choices. Continuing starts StartupTask without the permissions, and the other
     * button calls restartApp.
     */
    public final void showPermissionDeniedDialog() {

        DialogInterface.OnClickListener continueIgnoringListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                new StartupTask(LauncherActivity.this).execute();//start the app
            }
        };

        DialogInterface.OnClickListener restartListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                restartApp();
            }
        };

        String message = getString(R.string.permission_denied_dialog_msg);
        String lbl_continue = getString(R.string.permission_denied_dialog_dont_care);
        String lbl_restart = getString(R.string.permission_denied_dialog_restart);

        AppUtils.showConfirmDialog(LauncherActivity.this, message, continueIgnoringListener, restartListener, lbl_continue, lbl_restart, false);
    }

    /**
     * The task also serves as the CompletionListener handed to AppInitializer, which lets the
     * background thread wait for the initializer.
     */
    public class StartupTask extends BackgroundTask implements CompletionListener {

        @Inject
        public Analytics analytics;

        public Semaphore completion;
        public Context context;

        public StartupTask(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onComplete() {
            completion.release();
        }

        @Override
        public Object doInBackground() throws Exception {

            // The semaphore is created with zero permits before the initializer starts, so acquire
            // blocks until onComplete releases one. It must exist before execute, in case
            // onComplete arrives at once.
            completion = new Semaphore(0);

            new AppInitializer(context, this).execute();

            // wait until the initializer reports completion
            completion.acquire();

            // Returning false makes onSuccess take the launchNextScreen branch.
            return false;
        }

        @Override
        public void onSuccess(Object result) throws Exception {

            // Unboxes the result of doInBackground. A true value would open the access-denied
            // screen with no message.
            boolean requestAnother = (boolean) result;
            if (requestAnother) {

                LauncherActivity.this.showAccessDenied(null);
            } else {

                LauncherActivity.this.launchNextScreen();
            }
        }

        @Override
        public void onException(Exception exception) throws RuntimeException {
            super.onException(exception);

            // The same prefixed message goes both to the app log and to the analytics error
            // tracker.
            String errorMsg = "Launcher Err: " + exception.getMessage();
            AppUtils.logEvent(context, errorMsg, true);

            ((AnalyticsTracker) analytics).logError(errorMsg, exception);

            // A migration error of this type shows a localized explanation. Any other exception
            // shows the access-denied screen with its default text.
            if (exception instanceof AllIn1MigrationErrorFixed) {

                String msg = getString(R.string.access_denied_autofixed);
                LauncherActivity.this.showAccessDenied(msg);
            } else {
                LauncherActivity.this.showAccessDenied(null);
            }
        }

    }

    /**
     * Checks run in order, and each one that opens another screen ends the routing. Profile rights
     * come first, then whether a book is selected, then the PIN lock.
     */
    public final void launchNextScreen() {

        boolean closeThis = false;
        // Without multi-profile rights, a currency DAO instance count of 2 or more sends the user
        // to the instance list. For example, a count of 2 redirects, while a count of 1 continues.
        if (!((PurchaseManager) licenseChecker).hasMultiProfile()) {
            //check if right to use more than one profile
            if (appState.getCurrencyDao().getInstanceCount() > 1) {
                startActivity(new Intent(this, ((ScreenClassRegistry) screenProvider).getInstListClass()));
                finish();
                closeThis = true;
            }
        }

        if (closeThis) return;


        // The stored value is the selected book; null means the user has not chosen one.
        IconLabelProvider bookSelected = sessionStore.getValue();

        if (bookSelected == null) {
            //user has not selected a profile yet.
            final Intent intent = new Intent(this, ((ScreenClassRegistry) screenProvider).getStartupScreenChooserClass());
            // SHOW_NOTE is true for non-free users. The chooser answers to request 20, and
            // onActivityResult calls this method again when it returns OK.
            intent.putExtra("SHOW_NOTE", !((PurchaseManager) appState.purchaseManager).isFree());
            startActivityForResult(intent, 20);
        } else {

            boolean showingLockScreen = false;

            // When a passcode is set, the PIN screen opens with NEW_TASK|CLEAR_TASK, which clears
            // the task stack. On that path the selected book is not applied here.
            AppLockImpl lock = AppLockImpl.getInstance(this, EnterPinActivity.class);
            if (lock.isPasscodeSet()) {

                lock.setLogoId(LauncherIcons.ic_launcher);

                Intent intent = EnterPinActivity.createIntent(this, PinLock.ENTER_PIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                showingLockScreen = true;
            }

            if (!showingLockScreen) {

                // Applying the selection can throw. The failure is logged, the access-denied
                // screen opens, and the exception goes to Crashlytics, where any error from the
                // report itself is swallowed.
                try {
                    navigationDrawer.setSelectedItem(bookSelected);
                } catch (Exception e) {
                    AppUtils.logEvent(LauncherActivity.this, "LauncherError,startUserSelectedScreen: " + e.getMessage(), true);

                    Intent intent = new Intent(LauncherActivity.this, ((ScreenClassRegistry) screenProvider).getAccessDeniedClass());
                    startActivity(intent);
                    try {
                        Crashlytics.logException(e);
                    } catch (Throwable ignore) {
                    }
                    finish();
                }
            }

            // Reached on both the PIN path and the normal path, so the launcher always closes with
            // the fade transition once a book exists.
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }

    }

    /**
     * The message is forwarded only when it is longer than 10 characters. An 11-character message
     * is sent, while a 10-character or null one is dropped, so AccessDenied shows its default
     * text.
     */
    public final void showAccessDenied(String msg) {

        Intent intent = new Intent(this, ((ScreenClassRegistry) screenProvider).getAccessDeniedClass());

        if (msg != null && msg.length() > 10) {
            intent.putExtra("message", msg);
        }

        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
}
