/*
 * Feature-comparison screen built on BaseTabActivity; it supplies only a layout, a title string
 * resource and a FeaturesComparisonAdapter created with this activity.
 */
package com.vj.cats.ui.features;

import com.vj.moneya.R;
import unnamed.BaseTabActivity;
import unnamed.FeaturesComparisonAdapter;
import unnamed.FragmentPagerAdapterBase;

public final class FeaturesComparisonActivity extends BaseTabActivity {

    @Override
    public int getLayoutId() {
        return R.layout.features_comparsion;
    }

    @Override
    public int getTitleResId2() {
        return R.string.feature_comparison_title;
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FeaturesComparisonAdapter(this);
    }
}
