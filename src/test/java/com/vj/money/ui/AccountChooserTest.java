/*
 * Robolectric tests use AccountList as the balance widget's configure screen and as the account
 * picker of the transaction editor. setUp inserts a "Home" profile, selects it and adds a "Euro
 * Cash" account whose id both tests tap through tapRow. tapRow waits for rows with
 * AccountScreensTest.firstPageList. In the widget test the pick comes back as a stored preference,
 * a redrawn widget and a result intent. In the editor test the chooser's result intent is handed
 * back to TxDetailsActivity, and the saved expense is checked against the account's balance.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.vj.money.ux.account.AccountSelectionFragment;
import com.vj.money.ux.tx.TxListViewPagerActivity;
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
import unnamed.TxDetailFragment;

/** The account list as the balance widget's setup screen, and the account field that opens it as a picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountChooserTest {

    /**
     * The Robolectric application, used for intents, the package manager and the widget manager.
     */
    Context context;
    /**
     * The injected component that holds the DAOs and the preferences.
     */
    AppComponent2 component;
    /**
     * The inserted profile's id, and the id of the account that the tests later expect to show
     * "EUR" as its currency.
     */
    long profile, eur;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        // Called after the profile switch and before the account insert, in the same order as
        // AccountScreensTest.setUp.
        component.clearCache();
        // The account goes into the new profile, so it shows on the list once that profile is
        // selected.
        eur = component.getAccountDao().insertAccount(new Transaction("Euro Cash", 2L, 0), profile);
    }

    /** The launcher opens the provider's configure screen; the tapped account is stored, drawn and the widget id returned. */
    @Test
    public void widgetSetupStoresTheTappedAccount() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(WidgetAccountBalance.class, R.layout.widget_acct_bal);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(context.getPackageName());
        // Set with |= so that a single matching activity among the results is enough.
        boolean declared = false;
        // Asks which activities in this package handle the configure action, so the check depends
        // on the manifest declaring AccountList for it.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            declared |= AccountList.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(declared);
        // The component is set and the widget id is passed, as a launcher does when it opens a
        // configure screen.
        intent.setComponent(new ComponentName(context, AccountList.class)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        AccountList activity = Robolectric.buildActivity(AccountList.class, intent).setup().get();
        tapRow(activity, eur);

        // The default of -1 makes a missing key fail the check instead of passing by chance.
        assertEquals(eur, ((AppPreferences) component.preferences).getPreferences().getLong("acctappwidget_" + widgetId, -1));
        View widget = widgets.getViewFor(widgetId);
        assertEquals("Euro Cash", ((TextView) widget.findViewById(R.id.widget_acct_name_text)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The widget id must come back in the result, and the earlier checks require RESULT_OK.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /** Taps the account's row on the list's first page. */
    static void tapRow(AccountList list, long id) throws Exception {
        // Waits until the first page has at least one row, then scans every position.
        ListView rows = AccountScreensTest.firstPageList(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemIdAtPosition(i) == id) {
                // A fresh row view is built for each click. Every row whose id matches is clicked;
                // if none matches, nothing happens and the caller's checks fail.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, id);
            }
        }
    }

    /** The + button's expense has no account until one is picked: touching the field opens the picker; the
     * tapped account fills the field with its currency and the saved expense lands on it. */
    @Test
    public void accountFieldOpensThePickerAndShowsThePick() throws Exception {
        TxListViewPagerActivity txs = Robolectric.buildActivity(TxListViewPagerActivity.class).setup().get();
        txs.findViewById(R.id.money_fab_add_expense).performClick();
        // The editor is built from the intent that the add-expense button started.
        TxDetailsActivity activity = Robolectric.buildActivity(TxDetailsActivity.class, shadowOf(txs).getNextStartedActivity()).setup().get();
        // Polls for up to 5000 ms until the fragment, its view and its transaction all exist,
        // since the editor fills them after setup.
        FTestData.waitFor(() -> activity.findDetailsFragment() != null && activity.findDetailsFragment().getView() != null
                && activity.findDetailsFragment().tx != null, 5000);
        TxDetailFragment f = activity.findDetailsFragment();
        AccountSelectionFragment field = f.accountSelectionFragment;

        // A touch-down at (1,1) on the account field, not a click, is what starts the picker.
        field.accountEditText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountList.class.getName(), picker.intent.getComponent().getClassName());
        assertTrue(picker.intent.hasExtra("selectionModeTitle"));
        assertTrue(picker.intent.getBooleanExtra("noInstanceChange", false));
        // The chooser is built from the very intent the editor sent, so its picker-mode extras
        // apply.
        AccountList chooser = Robolectric.buildActivity(AccountList.class, picker.intent).setup().get();
        tapRow(chooser, eur);

        // Hands the chooser's result intent back to the editor, as the framework would deliver it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Euro Cash", field.accountEditText.getText().toString());
        assertEquals("EUR", field.currencyView.getText().toString());
        TxScreensTest.typeAmount(f, "12.5");
        // Request code 41 with selectedCatId stands for the category picker returning the
        // component's default category.
        f.txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK, new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        TxScreensTest.tapToday(f);
        TxScreensTest.save(activity);
        // A balance of -12.5 shows the 12.5 expense was stored as a debit on the picked account;
        // 0.001 allows for rounding.
        assertEquals(-12.5, component.getTransactionDao().getCurrentBalance(eur), 0.001);
    }
}
