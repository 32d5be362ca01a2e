package com.vj.cats.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vj.money.ui.features.MoneyFeaturesSubscriptionActivity;
import com.vj.moneya.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import unnamed.AppInitializer;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;
import unnamed.ViewIds;

/** Jobs A19-A21: About, the coffee donation and the subscription screen over the billing stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new AppInitializer(app, null).doInBackground();
    }

    @Test
    public void aboutShowsTheTrialLineAndOffersTheUpgrade() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(app.getString(R.string.about_version_trial, version),
                ((TextView) about.findViewById(ViewIds.about_text_version)).getText().toString());
        // a free user gets every item but the contact one
        assertEquals(AboutItem.values().length - 1, about.aboutList.getAdapter().getCount());
        about.findViewById(ViewIds.about_text_upgrade).performClick();
        assertEquals(MoneyFeaturesSubscriptionActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCoffeePurchaseEndsUnpaid() {
        CoffeeActivity coffee = Robolectric.buildActivity(CoffeeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, coffee.productList.getAdapter().getCount());
        View row = coffee.productList.getAdapter().getView(0, null, coffee.productList);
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
        assertEquals(names.getNames().size(), offers.getAdapter().getCount());
        screen.findViewById(ViewIds.feature_buy_button_compare).performClick();
        assertEquals("com.vj.cats.ui.features.FeaturesComparisonActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
