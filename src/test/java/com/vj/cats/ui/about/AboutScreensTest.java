/*
 * Exercises the about, coffee and subscription screens against the purchase state held by the
 * injected MatrixSource. The tests cast it to PurchaseManager to check whether the user is free,
 * owns products or has pro. Before each test, the app initializer's background step runs
 * synchronously, and screens that load products have the main looper idled so their lists fill.
 * Paid state comes from SettingsScreensTest.payForPro, and a store purchase report is fed straight
 * into the purchase fragment's update callback.
 */
package com.vj.cats.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.SkuHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vj.money.ui.features.MoneyFeaturesSubscriptionActivity;
import com.vj.money.ux.preferences.SettingsScreensTest;
import com.vj.moneya.R;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import unnamed.AppInitializer;
import unnamed.BillingPurchaseFragment;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;
import unnamed.ViewIds;

/** About, the coffee donation and the subscription screen over the billing stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // doInBackground is called on the test thread, so its set-up has finished before any
        // screen is built.
        new AppInitializer(app, null).doInBackground();
    }

    @Test
    public void aboutShowsTheTrialLineAndOffersTheUpgrade() throws Exception {
        // The intent is the one the drawer's about item produces.
        Intent open = SettingsScreensTest.fromDrawer(R.id.drawer_menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The trial format string takes the package's version name as its argument, so the
        // expected text is built the same way.
        assertEquals(app.getString(R.string.about_version_trial, version),
                ((TextView) about.findViewById(ViewIds.about_text_version)).getText().toString());
        // a free user gets every item but the contact one
        assertEquals(AboutItem.values().length - 1, about.aboutList.getAdapter().getCount());
        // The upgrade link starts the subscription screen.
        about.findViewById(ViewIds.about_text_upgrade).performClick();
        assertEquals(MoneyFeaturesSubscriptionActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidAboutShowsTheVersionAndTheContactItem() throws Exception {
        // After payForPro, the version line drops the trial wording, the upgrade link is gone and
        // the contact item is listed.
        SettingsScreensTest.payForPro();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.about_version, version),
                ((TextView) about.findViewById(ViewIds.about_text_version)).getText().toString());
        assertEquals(View.GONE, about.findViewById(ViewIds.about_text_upgrade).getVisibility());
        assertEquals(AboutItem.values().length, about.aboutList.getAdapter().getCount());
        // Drains the activities started while the screen was set up, so the next read returns the
        // one the contact click starts.
        while (shadowOf(about).getNextStartedActivity() != null) { }
        // The click position is the item's ordinal, so this relies on the paid list holding every
        // item in declaration order.
        shadowOf(about.aboutList).performItemClick(AboutItem.CONTACT_US.ordinal());
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The contact item starts a chooser. The mail intent sits inside it as EXTRA_INTENT: a
        // SENDTO whose mailto address equals the developer email string.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.dev_email_id_value), mail.getData().getSchemeSpecificPart());
        shadowOf(about.aboutList).performItemClick(AboutItem.RATE_THIS_APP.ordinal());
        // The rate item opens the store URL as the started intent's data.
        assertEquals(app.getString(R.string.play_store_url), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCoffeePurchaseEndsUnpaid() {
        CoffeeActivity coffee = Robolectric.buildActivity(CoffeeActivity.class).setup().get();
        // Idling lets the product list fill, and four products are expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, coffee.productList.getAdapter().getCount());
        // The first row is built straight from the adapter, so its button can be clicked without
        // the list being laid out.
        View row = coffee.productList.getAdapter().getView(0, null, coffee.productList);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();

        // offline: the app's own message, no purchase started
        shadowOf(network).setActiveNetworkInfo(null);
        row.findViewById(ViewIds.coffee_row_button).performClick();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_offline_message), shadowOf(offline).getMessage().toString());
        assertEquals(app.getString(R.string.error_offline_title), shadowOf(offline).getTitle().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, the click logs a Buy event. No purchase completes, so the user stays free
        // and owns no products.
        row.findViewById(ViewIds.coffee_row_button).performClick();
        List<String> events = FirebaseAnalytics.getInstance(app).events;
        assertTrue(events.get(events.size() - 1).contains("Buy"));
        PurchaseManager purchases = (PurchaseManager) RoboGuice.getInjector(app).getInstance(MatrixSource.class);
        assertTrue(purchases.isFree());
        assertTrue(purchases.ownedSkus.isEmpty());
    }

    @Test
    public void subscriptionListsTheOffersAndOpensTheComparison() {
        MoneyFeaturesSubscriptionActivity screen = Robolectric.buildActivity(MoneyFeaturesSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView offers = screen.findViewById(ViewIds.feature_buy_list_view);
        MatrixSource names = RoboGuice.getInjector(app).getInstance(MatrixSource.class);
        // The list shows one offer row for each name MatrixSource reports.
        assertEquals(names.getNames().size(), offers.getAdapter().getCount());
        screen.findViewById(ViewIds.feature_buy_button_compare).performClick();
        assertEquals("com.vj.cats.ui.features.FeaturesComparisonActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A completed purchase the store reports is recorded, its row shows it bought, and the app asks to relaunch. */
    @Test
    public void aReportedPurchaseIsRecordedAndAsksToRelaunch() throws Exception {
        MoneyFeaturesSubscriptionActivity screen = Robolectric.buildActivity(MoneyFeaturesSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView offers = screen.findViewById(ViewIds.feature_buy_list_view);
        // The purchase fragment is fetched from the features frame, so the purchase report can be
        // delivered to it directly.
        BillingPurchaseFragment buy = (BillingPurchaseFragment)
                screen.getSupportFragmentManager().findFragmentById(ViewIds.features_framelayout);

        // test-only: what the store would report after a completed purchase of the pro upgrade
        SkuHolder bought = new SkuHolder("{\"productId\":\"" + MatrixSource.TEXT_TWO
                + "\",\"purchaseState\":0,\"acknowledged\":false,\"purchaseToken\":\"t1\"}");
        // Delivers an OK result with one purchase of the TEXT_TWO product. Idling then runs what
        // handling that report posted to the main looper.
        buy.onPurchasesUpdated(BillingResults.OK, Collections.singletonList(bought));
        shadowOf(Looper.getMainLooper()).idle();

        PurchaseManager purchases = (PurchaseManager) RoboGuice.getInjector(app).getInstance(MatrixSource.class);
        assertTrue(purchases.hasPro());
        // Row 1 is the offer expected to be the TEXT_TWO one. Once bought, its button reads as
        // purchased and is disabled.
        View row = offers.getAdapter().getView(1, null, offers);
        Button button = row.findViewById(ViewIds.coffee_row_button);
        assertEquals(app.getString(R.string.feature_purchased), button.getText().toString());
        assertFalse(button.isEnabled());
        // The latest dialog shown is the relaunch request.
        AlertDialog relaunch = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_needs_relaunch), shadowOf(relaunch).getMessage().toString());
    }
}
