/*
 * PIN screen on top of the lollipin AppLockActivity that also serves as a RoboGuice context by
 * exposing its own scoped-object map. createIntent stores a PinLock mode in the "type" extra.
 * onCreate pulls the settings holder and navigation drawer from the injector, and onPinSuccess
 * uses both only for the ENTER_PIN mode. Failures arrive as an attempt count, and the third one
 * sends the user home and ends the process.
 */
package com.vj.cats.ui.pin;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.vj.app.contract.NavigationDrawer;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

import unnamed.AppUtils;
import unnamed.IconLabelProvider;
import unnamed.TextBuilders;
import unnamed.ValueHolder;

public final class EnterPinActivity extends AppLockActivity implements RoboContext {

    public ValueHolder settings;
    public NavigationDrawer navigationDrawer;
    public FirebaseAnalytics analytics;

    public HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    public static Intent createIntent(Activity context, PinLock pl1) {
        Intent i = new Intent(context, EnterPinActivity.class);
        i.putExtra("type", pl1.value);
        return i;
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector inj = RoboGuice.getInjector(this);
        this.settings = inj.getInstance(ValueHolder.class);
        this.navigationDrawer = inj.getInstance(NavigationDrawer.class);
        this.analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onPinFailure(int attempts) {
        // With allowed at 3: attempts 1 shows "No. of attempts left: 2", attempts 2 shows 1, and 3
        // or more shows the limit toast and kills the app.
        final int allowed = 3;

        if (attempts >= allowed) {
            AppUtils.showToast(this, "Excided maximum trials", Toast.LENGTH_SHORT);
            killApp();

        } else {
            AppUtils.showToast(this, TextBuilders.newBuilderOf("No. of attempts left: ")
                    .append(allowed - attempts).toString(),
                    Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void onPinSuccess(int i) {
        // A missing extra defaults to 1, not ENTER_PIN's 4. Only intents built with ENTER_PIN
        // restore the drawer selection and finish; other modes do nothing further here.
        final boolean isSetup = getIntent().getIntExtra("type", 1) == PinLock.ENTER_PIN.value;
        if (isSetup) {
            IconLabelProvider p = settings.getValue();
            navigationDrawer.setSelectedItem(p);
            finish();
        }
    }

    @Override
    public String getForgotText() {
        return getString(R.string.blank2);
    }

    @Override
    public void showForgotDialog() {
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, getLocalClassName(), null);
    }

    public void killApp() {
        // The launcher home intent is started first, so the process is killed only after the
        // switch away has been requested.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        Process.killProcess(Process.myPid());
    }
}
