/*
 * Renders a summary widget with bill counts for three groups: overdue, due today and due from
 * tomorrow on. A profile label appears only when more than one instance exists. updateWidget gets
 * the app component from the injector, stops if no instance is configured, and resets BillScreen.
 * It then builds the views and binds four tap targets to bill screens. The updater service calls
 * updateWidget directly whenever widget content must change.
 */
package com.vj.cats.ui.widget;

import com.vj.moneya.R;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.google.inject.Injector;
import com.vj.bills.ui.BillReportList;
import com.vj.bills.ui.CalendarBill;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.money.ui.bills.BillDetailActivity;

import roboguice.RoboGuice;

import unnamed.AppComponent;
import unnamed.AppManifest;
import unnamed.BaseAppWidgetProvider;
import unnamed.DateUtils;
import unnamed.MoneyNavigator;
import unnamed.ViewIds;

public class WidgetBillsOverview extends BaseAppWidgetProvider {

    /**
     * Each tap target gets its own request code from 1 to 4, so none of the four PendingIntents
     * overwrites another.
     */
    public static void bindButtons(Context context, RemoteViews views) {
        Injector injector = RoboGuice.getInjector(context);
        Class<?> dd = ((MoneyNavigator) injector.getInstance(AppManifest.class)).getBillListClass();
        setClickPendingIntent(context, dd, 1, views, ViewIds.widget_text_overview);
        setClickPendingIntent(context, CalendarBill.class, 2, views, ViewIds.widget_button_calendar);
        setClickPendingIntent(context, BillReportList.class, 3, views, ViewIds.widget_button_bills);
        setClickPendingIntent(context, BillDetailActivity.class, 4, views, ViewIds.widget_button_add);
    }

    public static RemoteViews buildOverviewViews(Context context, AppComponent appComponent) {

        // Today and tomorrow as yyyyMMdd keys, used as the day bounds passed to countBills.
        int today = DateUtils.toCompactInt(DateUtils.today());
        int tomorrow = DateUtils.toCompactInt(DateUtils.today().plusDays(1));

        // The overdue count comes from BillScreen rather than from countBills, which is why
        // updateWidget resets BillScreen before calling this method.
        int overdue = BillScreen.Overdue.getCount(appComponent);
        // Passing today as both bounds counts only bills due today, so this variable feeds
        // todayText, not upcomingText.
        int upcoming = appComponent.getBillDao().countBills(null, null, false, today, today);
        // Starts at tomorrow with -1 as the end argument. The result feeds upcomingText.
        int other = appComponent.getBillDao().countBills(null, null, false, tomorrow, -1);


        // All three counts use the same format string, differing only in the number passed in.
        String overdueText = context.getString(R.string.widget_bill_overview_count, overdue);
        String todayText = context.getString(R.string.widget_bill_overview_count, upcoming);
        String upcomingText = context.getString(R.string.widget_bill_overview_count, other);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_bills_overview);

        AppComponent impl = appComponent;
        // With a single instance there is nothing to tell apart, so the profile label is hidden.
        // With several, it shows the name of the current account's instance.
        if (impl.getCurrencyDao().getInstanceCount() > 1) {
            views.setViewVisibility(ViewIds.widget_overview_text_profile, View.VISIBLE);
            long p = impl.getAccountId();
            String profile = impl.getCurrencyDao().getInstanceName(p);
            views.setTextViewText(ViewIds.widget_overview_text_profile, profile);
        } else {
            views.setViewVisibility(ViewIds.widget_overview_text_profile, View.GONE);
        }

        views.setTextViewText(ViewIds.widget_overview_text_title, context.getString(R.string.widget_bill_overview_title));
        views.setTextViewText(ViewIds.widget_overview_text_overdue, context.getString(R.string.widget_bill_overview_overdue));
        views.setTextViewText(ViewIds.widget_overview_text_today, context.getString(R.string.widget_bill_overview_today));
        views.setTextViewText(ViewIds.widget_overview_text_upcoming, context.getString(R.string.widget_bill_overview_upcoming));


        views.setTextViewText(ViewIds.widget_overview_text_overdue_count, overdueText);
        views.setTextViewText(ViewIds.widget_overview_text_today_count, todayText);
        views.setTextViewText(ViewIds.widget_overview_text_upcoming_count, upcomingText);

        return views;
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        AppComponent appComponent;

        // If the injector cannot provide the component, the widget is left unchanged.
        try {
            Injector injector = RoboGuice.getInjector(context);
            appComponent = injector.getInstance(AppComponent.class);
        } catch (Exception e) {
            return;
        }

        AppComponent impl = appComponent;
        try {
            // Returning here leaves the widget's previous content in place.
            if (impl.getCurrencyDao().getInstanceCount() < 1) {
                // No profile configured.
                return;
            }

            // Must run before buildOverviewViews, which reads the overdue count from BillScreen.
            BillScreen.reset();

            RemoteViews views = buildOverviewViews(context, impl);
            bindButtons(context, views);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
