package com.vj.money.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.vj.moneya.R;

import java.util.List;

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

/** C10, C11: the transaction editor started for an account, saving a new expense. */
@RunWith(RobolectricTestRunner.class)
public class TxScreensTest {

    Context context;
    AppComponent2 component;
    long account;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        long profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        List<Long> ids = component.getAccountDao().getAccountIds(1L, profile);
        account = ids.get(0);
    }

    int txCount() {
        Cursor c = component.getTransactionDao().queryByAccount(account);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** C10: an expense typed into the editor is stored on the account. */
    @Test
    public void editorSavesAnExpense() throws Exception {
        TxDetailsActivity activity = Robolectric.buildActivity(TxDetailsActivity.class,
                new Intent(context, TxDetailsActivity.class).putExtra("acctId", account)).setup().get();
        for (int i = 0; i < 200 && (activity.findDetailsFragment() == null
                || activity.findDetailsFragment().getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findDetailsFragment().txTypeDetailFragment.numberpad.getView()
                .findViewById(R.id.amountEditText)).setText("12.5");
        activity.findDetailsFragment().txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        unnamed.TxDetailFragment f = activity.findDetailsFragment();
        f.dateFragment.getView().findViewById(R.id.cat_date_edittext_today).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        for (int i = 0; i < 100 && txCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, txCount());
    }
}
