/*
 * Supplies the bills drawer's items and turns a selected item into an activity launch. Its
 * dependencies are injected fields. config is cast to MoneyNavigator to look up each target
 * activity class, and analytics is cast to AnalyticsTracker for the three tracked entries.
 * Selection dispatches on the item's enum ordinal, so routing depends on BillsDrawerItem's
 * declaration order. The four bill-status entries share one list activity and differ only by an
 * intent extra.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vj.app.contract.Analytics;
import com.vj.app.contract.NavigationDrawer;
import com.vj.bills.common.Location;
import com.vj.bills.ui.frag.BillsDrawerItem;
import com.vj.bills.ui.helper.BillScreen;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class BillsNavigationDrawer implements NavigationDrawer {

    @Inject
    public Analytics analytics;

    @Inject
    public AppComponent2 session;
    @Inject
    public Context context;
    @Inject
    public AppManifest config;
    public DrawerMenu menu;

    @Override
    public DrawerController createView(DrawerActivity drawerActivity) {
        return new DrawerController(drawerActivity);
    }

    @Override
    public IconLabelProvider[] getItems() {
        // A new array is built on each call, with nine entries.
        return new IconLabelProvider[]{BillsDrawerItem.Dashboard, BillsDrawerItem.Calendar, BillsDrawerItem.BillsUpcome, BillsDrawerItem.BillsOver, BillsDrawerItem.BillsUnpaid, BillsDrawerItem.BillsPaid, BillsDrawerItem.BillsReportChart, BillsDrawerItem.BillsReportList, BillsDrawerItem.Contacts};
    }

    @Override
    public void setSelectedItem(IconLabelProvider item) {
        Context context = this.context;
        // cases are BillsDrawerItem ordinals
        switch (((BillsDrawerItem) item).ordinal()) {
            case 0: {
                context.startActivity(createIntent(((MoneyNavigator) config).getDashboardClass()));
                break;
            }
            case 1: {
                context.startActivity(createIntent(((MoneyNavigator) config).getCalendarBillClass()));
            }
            break;
            // Ordinals 2 to 5 all open the bill list activity and differ only in the BillScreen
            // passed to it.
            case 2:
                openBillScreen(BillScreen.Upcoming);
                break;
            case 3:
                openBillScreen(BillScreen.Overdue);
                break;
            case 4:
                openBillScreen(BillScreen.Unpaid);
                break;
            case 5:
                openBillScreen(BillScreen.Paid);
                break;
            case 6: {
                context.startActivity(createIntent(((MoneyNavigator) config).getReportsClass()));
                break;
            }
            case 7: {
                context.startActivity(createIntent(((MoneyNavigator) config).getBillReportListClass()));
                break;
            }
            case 11: {
                context.startActivity(createIntent(((MoneyNavigator) config).getContactsGroupsListClass()));
                break;
            }
            case 10: {
                context.startActivity(createIntent(((MoneyNavigator) config).getCatListClass()));
                ((AnalyticsTracker) analytics).track(Analytics.Category.Screen, Analytics.Action.Select, Analytics.Label.Categories);
                break;
            }
            case 9: {
                context.startActivity(createIntent(((MoneyNavigator) config).getRecurBillConfListClass()));
                break;
            }
            case 12: {
                context.startActivity(createIntent(((MoneyNavigator) config).getPreferencesClass()));
                ((AnalyticsTracker) analytics).track(Analytics.Category.Screen, Analytics.Action.Select, Analytics.Label.Settings);
                break;
            }
            case 13: {
                openSupport();
                ((AnalyticsTracker) analytics).track(Analytics.Category.Screen, Analytics.Action.Select, Analytics.Label.Email);
                break;
            }
            // Any ordinal without a case is logged through AppUtils.logEvent and then thrown as
            // IllegalArgumentException, so the caller sees the failure.
            default:
                AppUtils.logEvent(context, "Invalid DrawerItem selected: " + item, true);
                throw new IllegalArgumentException("Invalid StartupScreen: " + item);
        }
    }

    @Override
    public IconLabelProvider getSelectedItem() {
        // Always Dashboard, whatever was selected last.
        return BillsDrawerItem.Dashboard;
    }

    public void openBillScreen(BillScreen billScreen) {
        Intent createIntent = createIntent(((MoneyNavigator) config).getBillListClass());
        // The enum goes in through the Serializable putExtra overload; the receiving activity must
        // read the same "billScren" key.
        createIntent.putExtra("billScren", billScreen);
        context.startActivity(createIntent);
    }

    public final Intent createIntent(Class<? extends BaseTabActivity> cls) {
        return new Intent(context, cls);
    }

    public final void openSupport() {
        // Purchased users go to the subscription screen instead of the email composer.
        if (((PurchaseManager) session.purchaseManager).isPurchased()) {
            context.startActivity(new Intent(context, ((MoneyNavigator) config).getSubscriptionClass()));
            return;
        }
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the address comes
        // from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.dev_email_id_value), null));
        // The subject resource is formatted with the app's package name.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.dev_email_subject, context.getPackageName()));
        // The chooser lets the user pick an email app, titled from a string resource.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_send_title)));
    }

    public File profilePicFile(long profileUserId) {
        File dir;
        try {
            dir = AppUtils.getStorageDir(context, Location.PROFILE_PIC_DIR_NAME, -1L);
        } catch (IOException e) {
            // If the storage directory can't be obtained, a private app directory named "Photos"
            // is used instead (mode 0 is private).
            dir = context.getDir("Photos", 0);
        }
        // The PROFILE_PIC_NAME path is used as a format pattern, so it must have a specifier that
        // accepts a long user id.
        return new File(dir, String.format(Location.PROFILE_PIC_NAME.getPath(), profileUserId));
    }
}
