/*
 * Checks ProFeatureSettings' plan flags. Built directly with the application as its context and
 * with no purchases, it reports the free plan with no pro, multi-profile or bills access. Purchase
 * updates fed through onPurchasesUpdated change that: a record with state 4 leaves the user on the
 * free plan, and one with state 0 ends it.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.SkuHolder;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {
  private static ProFeatureSettings purchaseState() {
    ProFeatureSettings settings = new ProFeatureSettings();
    // The context is set by hand because nothing injects into an object built with new.
    settings.context = RuntimeEnvironment.getApplication();
    return settings;
  }

  private static void storeReports(ProFeatureSettings settings, String sku, int state) throws Exception {
    // A minimal purchase record carrying only the product id and the purchase state, the two
    // fields the gate is tested on.
    SkuHolder purchase = new SkuHolder("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + "}");
    settings.onPurchasesUpdated(BillingResults.OK, Collections.singletonList(purchase));
  }

  @Test
  public void aNewUserIsOnTheFreePlan() {
    ProFeatureSettings settings = purchaseState();
    assertTrue(settings.isFree());
    assertFalse(settings.hasPro());
    assertFalse(settings.hasMultiProfile());
    assertFalse(settings.hasBillsAccess());
    // The inventory counts as ready even before any purchase update arrives.
    assertTrue(settings.getInventory().isReady());
  }

  @Test
  public void onlyACompletedPurchaseEndsTheFreePlan() throws Exception {
    ProFeatureSettings settings = purchaseState();
    storeReports(settings, MatrixSource.TEXT_TWO, 4);
    assertTrue(settings.isFree());
    storeReports(settings, MatrixSource.TEXT_TWO, 0);
    assertFalse(settings.isFree());
    assertTrue(settings.hasPro());
  }
}
