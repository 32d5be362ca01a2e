package com.vj.money.ux;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;

import com.vj.moneya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.AppSettings;

/** C21: the budget editor saves a budget for all categories and refuses the same budget twice. */
@RunWith(RobolectricTestRunner.class)
public class BudgetScreensTest {

    Context context;
    AppComponent2 component;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        long profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
    }

    long budgets() {
        return DatabaseUtils.queryNumEntries(component.getSessionModule().database, "Budget");
    }

    BudgetDetailsActivity saveNew() throws Exception {
        BudgetDetailsActivity activity = Robolectric.buildActivity(BudgetDetailsActivity.class,
                new Intent(context, BudgetDetailsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.categorySwitch.setChecked(true);
        ((EditText) activity.amountFragment.getView().findViewById(R.id.amountEditText)).setText("100");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editorRefusesADuplicateBudget() throws Exception {
        long before = budgets();
        saveNew();
        assertEquals(before + 1, budgets());
        saveNew();
        assertEquals(before + 1, budgets());
    }
}
