package com.vj.bills.ui.frag;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.ContactDataDao;
import unnamed.ValueHolder;

/** Set-up shared by the screen tests of categories, labels, contacts and the form parts: a fresh, selected profile. */
public abstract class ProfileScreenBase {

    public Context context;
    public AppComponent2 component;
    public AppSettings settings;
    public ContactDataDao dao;
    public long profile;

    @Before
    public void newProfile() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        settings = (AppSettings) RoboGuice.getInjector(context).getInstance(ValueHolder.class);
        profile = component.getCurrencyDao().insertInstance("Test", 1L, Boolean.FALSE);
        settings.setSelectedInstance(profile);
        component.clearCache();
        dao = component.getSessionModule();
    }

    /** Runs the main looper (and its clock) until the condition holds; background tasks post their results there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
