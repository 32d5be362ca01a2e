package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Screen that hosts the subscription purchase fragment in features_framelayout.
 */
public class SubscriptionActivity extends BaseTabActivity {

    @Override
    public int getTitleResId2() {
        return StringRes.feature_subscription_title;
    }

    /**
     * Returns a new fragment instance on every call, including each time onCreate runs.
     */
    public Fragment createFeatureFragment() {
        return new BillingPurchaseFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.features_subscription;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        q9 tx = getSupportFragmentManager()
                .a();
        tx.a(IdRes.features_framelayout, createFeatureFragment());

        tx.a();
    }
}
