/*
 * Enables or disables the app's widget providers according to purchase state. The bill and
 * bills-overview widgets follow isUpgraded, while the shortcuts widget is disabled for the free
 * tier and enabled otherwise. Each change goes through PackageManager with DONT_KILL_APP, so the
 * running process is not killed when a component's state changes.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.vj.cats.ui.widget.WidgetBill;
import com.vj.cats.ui.widget.WidgetBillsOverview;
import com.vj.money.ux.widget.WidgetMoneyShortcuts;

/**
 * Manages widget components.
 */
public class WidgetComponentManager extends BillsApplication {
  @Override
  public void updateWidgetState(AppComponent2 component) {
    ComponentName billWidget = new ComponentName(this, WidgetBill.class);
    ComponentName overviewWidget = new ComponentName(this, WidgetBillsOverview.class);
    AppComponent appComponent = (AppComponent) component;
    // Both widgets share this one switch: upgraded enables them, and anything else disables them.
    if (appComponent.isUpgraded()) {
      getPackageManager().setComponentEnabledSetting(billWidget,
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      getPackageManager().setComponentEnabledSetting(overviewWidget,
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    } else {
      getPackageManager().setComponentEnabledSetting(billWidget,
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
      getPackageManager().setComponentEnabledSetting(overviewWidget,
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
    ComponentName shortcutsWidget = new ComponentName(this, WidgetMoneyShortcuts.class);
    // The shortcuts widget is judged separately by the free flag, so an install that is neither
    // free nor upgraded keeps it while losing the other two.
    if (((PurchaseManager) appComponent.purchaseManager).isFree()) {
      getPackageManager().setComponentEnabledSetting(shortcutsWidget,
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

    } else {
      getPackageManager().setComponentEnabledSetting(shortcutsWidget,
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }
  }
}
