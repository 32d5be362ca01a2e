/*
 * Builds the money dashboard under Robolectric after the app initializer's background step has
 * run, and counts the cards on the pager's current period page for free and paying users.
 * cardCount waits for the pager adapter and moves the looper's clock. It then looks up the current
 * page fragment and waits for its recycler adapter before reading the item count. A third test
 * checks which floating buttons exist and where the account button leads.
 */
package com.vj.money.ux.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;
import unnamed.AppInitializer;
import unnamed.Constants;
import unnamed.DashboardFragment;
import unnamed.FTestData;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;

/** The dashboard's period page shows the free cards, or every card once bills are bought; its FAB adds an account. */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreenTest {

    @Before
    public void setUp() throws Exception {
        // Runs the initializer's background step directly on the test thread, before any screen is
        // built.
        new AppInitializer(RuntimeEnvironment.getApplication(), null).doInBackground();
    }

    static int cardCount() throws Exception {
        final MoneyDashboardActivity screen = Robolectric.buildActivity(MoneyDashboardActivity.class).setup().visible().get();
        FTestData.waitFor(() -> screen.getViewPager() != null && screen.getViewPager().getAdapter() != null, 10000);
        // Both waits allow up to 10 s; between them the clock moves 500 ms so delayed posts run
        // before the page fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final DashboardFragment page = (DashboardFragment) ((FragmentPagerAdapterBase) screen.getViewPager().getAdapter())
                .getFragment(screen.getViewPager().getCurrentItem());
        FTestData.waitFor(() -> page.recyclerView.getAdapter() != null, 10000);
        return page.recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void freeUsersSeeTheSummaryAndTwoCharts() throws Exception {
        // A free user gets exactly 3 cards.
        assertEquals(3, cardCount());
    }

    @Test
    public void billsBuyersSeeEveryCard() throws Exception {
        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(MatrixSource.class))
                .addOwnedSku(Constants.EMPTY_KEY);
        // Once the key is owned, the page holds one card per MoneyBillDashboardCard constant.
        assertEquals(MoneyBillDashboardCard.values().length, cardCount());
    }

    @Test
    public void fabAddsAnAccountAndOffersNoBillToFreeUsers() {
        MoneyDashboardActivity screen = Robolectric.buildActivity(MoneyDashboardActivity.class).setup().get();
        // For a free user there is no bill button; the account button's click starts the account
        // details screen.
        assertNull(screen.billButton);
        screen.accountButton.performClick();
        assertEquals("com.vj.money.ui.accounts.AccountDetailsActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
