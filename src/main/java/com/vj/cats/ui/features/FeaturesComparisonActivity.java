package com.vj.cats.ui.features;

import unnamed.AppLayouts;
import unnamed.AppStrings;
import unnamed.BaseTabActivity;
import unnamed.FeaturesComparisonAdapter;
import unnamed.FragmentPagerAdapterBase;

/**
 * Tab screen whose pages come from FeaturesComparisonAdapter; this activity only fixes the layout
 * and title.
 */
public final class FeaturesComparisonActivity extends BaseTabActivity {

    @Override
    public int getLayoutResId() {
        return AppLayouts.features_comparsion;
    }

    @Override
    public int getTitleResId() {
        return AppStrings.feature_comparison_title;
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FeaturesComparisonAdapter(this);
    }
}
