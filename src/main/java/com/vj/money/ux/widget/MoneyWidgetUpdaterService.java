/*
 * Refreshes the app's home-screen widgets after a data change. A null event type means a full
 * refresh of both the account-balance and shortcut widgets. ACCOUNT and TRANSACTION events refresh
 * only the balance widgets. Other types update nothing here. The base service's refreshWidgets is
 * then called for every type.
 */
package com.vj.money.ux.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.vj.app.contract.DataChangeObserver;
import com.vj.cats.ui.widget.WidgetUpdaterService;

public class MoneyWidgetUpdaterService extends WidgetUpdaterService {

    @Override
    public void refreshWidgets(DataChangeObserver.EventType type) {
        String startMessage = "start updateAllWidgets(): " + type;
        // A null type does not match the ACCOUNT/TRANSACTION check below, so on a full refresh the
        // balance widgets are updated only once.
        if (type == null) {

            updateAccountWidgets();

            AppWidgetManager mgr = AppWidgetManager.getInstance(getApplicationContext());
            ComponentName name = new ComponentName(getApplicationContext(), WidgetMoneyShortcuts.class);
            int[] widgetIds = mgr.getAppWidgetIds(name);

            for (int id : widgetIds) {
                WidgetMoneyShortcuts.updateWidget(getApplicationContext(), mgr, id);
            }
        }

        if (type == DataChangeObserver.EventType.ACCOUNT || type == DataChangeObserver.EventType.TRANSACTION) {
            updateAccountWidgets();
        }
        String endMessage = "end updateAllWidgets(): " + type;

        // Called last and for every type, including null, so the base class refreshes after this
        // class's widgets.
        super.refreshWidgets(type);
    }

    public final void updateAccountWidgets() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName name = new ComponentName(getApplicationContext(), WidgetAccountBalance.class);
        // Returns the ids of every placed instance of the balance widget. With none placed, the
        // loop does nothing.
        int[] widgetIds = mgr.getAppWidgetIds(name);

        for (int id : widgetIds) {
            WidgetAccountBalance.updateWidget(getApplicationContext(), mgr, id);
        }
    }
}
