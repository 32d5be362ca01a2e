/*
 * Subscription screen whose feature area is filled by a new BillListAdapterFactory fragment on
 * each call.
 */
package com.vj.money.ui.features;

import androidx.fragment.app.Fragment;

import unnamed.BillListAdapterFactory;
import unnamed.SubscriptionActivity;

public final class MoneyFeaturesSubscriptionActivity extends SubscriptionActivity {

    @Override
    public Fragment createFeatureFragment() {
        return new BillListAdapterFactory();
    }
}
