/*
 * Opens the subscription screen. It sets the features_subscription layout and title, and on each
 * onCreate adds the fragment from createFeatureFragment, a BillingPurchaseFragment, into the
 * features frame.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class SubscriptionActivity extends BaseTabActivity {

    @Override
    public int getTitleResId2() {
        return R.string.feature_subscription_title;
    }

    /**
     * Overriding this changes which fragment onCreate places in the frame.
     */
    public Fragment createFeatureFragment() {
        return new BillingPurchaseFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.features_subscription;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FragmentTransaction tx = getSupportFragmentManager()
                .beginTransaction();
        tx.add(ViewIds.features_framelayout, createFeatureFragment());

        tx.commit();
    }
}
