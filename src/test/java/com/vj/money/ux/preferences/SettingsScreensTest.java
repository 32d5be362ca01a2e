package com.vj.money.ux.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.PagerAdapter;

import com.vj.cats.ui.features.FeaturesComparisonActivity;
import com.vj.moneya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import unnamed.AppInitializer;
import unnamed.BaseTabActivity;
import unnamed.FragmentPagerAdapterBase;
import unnamed.GeneralPreferencesFragment;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;
import unnamed.TxSettingsFragment;

/** Jobs A14-A16 and A22: the settings tabs, the general and transaction preferences, the feature comparison. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new AppInitializer(app, null).doInBackground();
    }

    /** Tab screens build their pager adapter in a background task. */
    static PagerAdapter pager(BaseTabActivity screen) throws InterruptedException {
        for (int i = 0; i < 300 && (screen.getViewPager() == null || screen.getViewPager().getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the screen restores its tab position 50 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen.getViewPager().getAdapter();
    }

    static Object page(BaseTabActivity screen, int position) {
        return ((FragmentPagerAdapterBase) screen.getViewPager().getAdapter()).getFragment(position);
    }

    static void payForPro() {
        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(MatrixSource.class))
                .addOwnedSku(MatrixSource.TEXT_TWO);
    }

    @Test
    public void freeSettingsHaveThreeTabsAndGatedPreferences() throws Exception {
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        PagerAdapter adapter = pager(screen);
        assertEquals(3, adapter.getCount());
        assertEquals(app.getString(R.string.prefScreenTitleTransactions), adapter.getPageTitle(2));
        GeneralPreferencesFragment general = (GeneralPreferencesFragment) page(screen, 0);
        assertFalse(general.pinPreference.isEnabled());
        assertFalse(general.onPreferenceChange(general.weekStartPreference, "2"));
    }

    @Test
    public void transactionSettingsOpenImportAndGateExport() throws Exception {
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        pager(screen);
        screen.getViewPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        TxSettingsFragment txs = (TxSettingsFragment) page(screen, 2);
        assertFalse(txs.exportPreference.isEnabled());
        txs.onPreferenceClick(txs.importPreference);
        assertEquals("com.vj.money.ui.ImportTxs", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void featureComparisonShowsFourTabs() throws Exception {
        FeaturesComparisonActivity screen = Robolectric.buildActivity(FeaturesComparisonActivity.class).setup().get();
        PagerAdapter adapter = pager(screen);
        assertEquals(4, adapter.getCount());
        assertEquals(app.getString(R.string.feature_label_free), adapter.getPageTitle(0));
    }
}
