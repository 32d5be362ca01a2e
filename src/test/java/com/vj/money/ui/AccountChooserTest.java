package com.vj.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vj.money.ux.account.AccountSelectionFragment;
import com.vj.money.ux.widget.WidgetAccountBalance;
import com.vj.moneya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.FTestData;
import unnamed.Transaction;

/** C3, C6: the account list as the balance widget's setup screen, and the account field that opens it as a picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountChooserTest {

    Context context;
    AppComponent2 component;
    long profile, usd, eur;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        usd = component.getAccountDao().getAccountIds(1L, profile).get(0);
        eur = component.getAccountDao().insertAccount(new Transaction("Euro Cash", 2L, 0), profile);
    }

    /** C3: the launcher opens the provider's configure screen; the tapped account is stored, drawn and the widget id returned. */
    @Test
    public void widgetSetupStoresTheTappedAccount() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(WidgetAccountBalance.class, R.layout.widget_acct_bal);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(context.getPackageName());
        boolean declared = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            declared |= AccountList.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(declared);
        intent.setComponent(new ComponentName(context, AccountList.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        AccountList activity = Robolectric.buildActivity(AccountList.class, intent).setup().get();
        ListAdapter rows = AccountScreensTest.firstPageList(activity);
        int tapped = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemId(i) == eur) {
                tapped = i;
            }
        }
        activity.onEntry(null, rows.getItemId(tapped));

        assertEquals(eur, ((AppPreferences) component.preferences).getPreferences().getLong("acctappwidget_" + widgetId, -1));
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Euro Cash", ((TextView) widget.findViewById(R.id.widget_acct_name_text)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /** C6: touching the editor's account field opens the picker; the picked account fills the field with its currency. */
    @Test
    public void accountFieldOpensThePickerAndShowsThePick() throws Exception {
        TxDetailsActivity activity = Robolectric.buildActivity(TxDetailsActivity.class,
                new Intent(context, TxDetailsActivity.class).putExtra("acctId", usd)).setup().get();
        FTestData.waitFor(() -> activity.findDetailsFragment() != null && activity.findDetailsFragment().getView() != null
                && activity.findDetailsFragment().accountSelectionFragment.getSelectedAccount() != null, 5000);
        AccountSelectionFragment field = activity.findDetailsFragment().accountSelectionFragment;
        assertEquals("USD", field.currencyView.getText().toString());

        field.accountEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountList.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.hasExtra("selectionModeTitle"));
        assertTrue(picker.intent.getBooleanExtra("noInstanceChange", false));

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selectedAcctId", eur));
        assertEquals("Euro Cash", field.accountEditText.getText().toString());
        assertEquals("EUR", field.currencyView.getText().toString());
        assertEquals(eur, activity.findDetailsFragment().tx.amount3);
    }
}
