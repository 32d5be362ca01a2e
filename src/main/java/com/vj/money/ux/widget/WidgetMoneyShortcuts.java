/*
 * Home-screen widget provider for a row of shortcuts into the app. Each update builds one
 * RemoteViews in which each of seven views gets a click intent for a different screen. That view
 * set is then pushed to the widget id. onUpdate repeats this for every id the system passes in.
 */
package com.vj.money.ux.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.vj.money.ui.AccountList;
import com.vj.money.ui.TxDetailsActivity;
import com.vj.money.ux.CalendarTxs;
import com.vj.money.ux.budget.BudgetListActivity;
import com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity;
import com.vj.money.ux.tx.TxListViewPagerActivity;
import com.vj.moneya.R;

import roboguice.RoboGuice;

import unnamed.BaseAppWidgetProvider;
import unnamed.DependencyHolder;
import unnamed.MoneyNavigator;

public class WidgetMoneyShortcuts extends BaseAppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_shortcuts);
            // Only the dashboard target comes from the injected navigator. The other six use fixed
            // activity classes.
            DependencyHolder navigator = RoboGuice.getInjector(context).getInstance(DependencyHolder.class);
            // Each shortcut has its own request code, 1 to 7, so their PendingIntents stay
            // separate within this widget.
            setClickPendingIntent(context, ((MoneyNavigator)navigator).getDashboardClass(),
                    1, updateViews, R.id.widget_acct_bal_text_title);
            setClickPendingIntent(context, CalendarTxs.class,
                    2, updateViews, R.id.widget_shortcut_cal);
            setClickPendingIntent(context, TxsBillsReportsAndChartsActivity.class,
                    3, updateViews, R.id.widget_shortcut_reports);
            setClickPendingIntent(context, AccountList.class,
                    4, updateViews, R.id.widget_shortcut_accts);
            setClickPendingIntent(context, BudgetListActivity.class,
                    5, updateViews, R.id.widget_shortcut_budget);
            setClickPendingIntent(context, TxListViewPagerActivity.class,
                    6, updateViews, R.id.widget_shortcut_txs);
            setClickPendingIntent(context, TxDetailsActivity.class,
                    7, updateViews, R.id.widget_shortcut_add);

            // Runs only if every shortcut was set without an exception. Otherwise the catch skips
            // the update and the widget keeps its previous views.
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        } catch (Exception e) {
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every widget instance gets the same shortcut layout, because updateWidget uses the id
        // only as its target.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
