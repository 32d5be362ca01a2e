/*
 * Fills a home-screen widget with one bill's status, payee and amount. Each widget id maps to a
 * bill id stored in preferences under "appwidget_" plus the widget id. loadBill resolves that id,
 * or builds a placeholder when no bill is found. getDueText and getAmountText then turn the bill
 * into display text, and updateWidget puts the texts and a tap intent into RemoteViews. onUpdate
 * and the updater service both call updateWidget once per widget id.
 */
package com.vj.cats.ui.widget;

import com.vj.moneya.R;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.inject.Injector;

import roboguice.RoboGuice;

import unnamed.Account;
import unnamed.AmountUtils;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppManifest;
import unnamed.AppPreferences;
import unnamed.BaseAppWidgetProvider;
import unnamed.DateUtils;
import unnamed.MoneyNavigator;
import unnamed.TextBuilders;
import unnamed.TimedItem;
import unnamed.ValueHolder;
import unnamed.ViewIds;

public class WidgetBill extends BaseAppWidgetProvider {

    /**
     * Builds the headline for a single-bill widget. item.dueDate is compared with today's yyyyMMdd
     * key, so it holds the due date as a yyyyMMdd int.
     */
    public static CharSequence getDueText(Context context, TimedItem item) {
        // A missing bill, a placeholder with id 0, or a due date below 1000 (not a yyyyMMdd value)
        // all give the fixed fallback text.
        if (item == null || item.id < 1 || item.dueDate < 1000) {
            return "Bill not found";
        }
        CharSequence text;
        Injector injector = RoboGuice.getInjector(context);
        AppComponent b = injector.getInstance(AppComponent.class);
        // A recorded payment takes priority over the due date, so a paid bill never shows an
        // overdue or due-in message.
        int paidOn = b.getBillDao().getLastPaymentDate(item.id);
        if (paidOn > 1000) {
            text = context.getString(R.string.widget_bill_paid_on, DateUtils
                    .format(DateUtils.fromCompactInt(paidOn), DateUtils.shortDate));
            return text;
        }
        int today = DateUtils.todayCompactKey();
        if (item.dueDate == today) {
            text = context.getString(R.string.widget_bill_due_today);
            return text;
        }
        // Example with today = 20260315: dueDate 20260314 gives "due yesterday", 20260310 gives
        // overdue by 5, 20260316 gives "due tomorrow", and 20260319 gives due in 4.
        if (item.dueDate < today) {
            int overDue = DateUtils.daysBetween(DateUtils.fromCompactInt(item.dueDate), DateUtils.today());
            if (overDue == 1) {
                text = context.getString(R.string.widget_bill_due_yesterday);
            } else {
                text = context.getString(R.string.widget_bill_overdue_by, overDue);
            }
        } else {
            int dueIn = DateUtils.daysBetween(DateUtils.today(), DateUtils.fromCompactInt(item.dueDate));
            if (dueIn == 1) {
                text = context.getString(R.string.widget_bill_due_tomorrow);
            } else {
                text = context.getString(R.string.widget_bill_due_in, dueIn);
            }
        }

        return text;
    }

    /**
     * Returns the bill bound to this widget, or a placeholder with id 0 when none is found, so
     * callers always get a non-null bill with a non-null owner.
     */
    public static TimedItem loadBill(Context context, int appWidgetId) {
        Injector injector = RoboGuice.getInjector(context);
        ValueHolder prefs = injector.getInstance(ValueHolder.class);
        AppComponent appComponent = injector.getInstance(AppComponent.class);
        final String KEY_PREFERENCES = "appwidget_" + appWidgetId;
        // -1 is the default when this widget has never had a bill saved for it.
        long selectedBillId = ((AppPreferences) prefs).getLong2(KEY_PREFERENCES, -1L);
        TimedItem bill = appComponent.getBillDao().getBill(selectedBillId);
        if (bill == null) {
            // The placeholder's id of 0 makes getDueText return "Bill not found". Its empty owner
            // name and default currency keep updateWidget's text lookups from failing.
            bill = new TimedItem(0,
                    new Account(-1, ""),
                    ((AppComponent2) appComponent).getCurrencyDao().getDefaultIsMultiCurr(),
                    ((AppComponent2) appComponent).getDefaultCategoryId());
        }
        return bill;
    }

    /**
     * The currency symbol is looked up from the bill's currencyId and placed directly in front of
     * the formatted amount.
     */
    public static String getAmountText(Context context, TimedItem item) {
        Injector injector = RoboGuice.getInjector(context);
        AppComponent b = injector.getInstance(AppComponent.class);
        String currencySymbol = ((AppComponent2) b).getCurrencyDao().getCurrencySymbol(item.currencyId);
        String cost = AmountUtils.format(item.amount, "###,##0.##");
        return TextBuilders.newBuilderOf(currencySymbol).append(cost).toString();
    }

    /**
     * Any exception while loading or rendering is caught here, so this widget simply keeps
     * whatever it showed before.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            TimedItem bill = loadBill(context, appWidgetId);
            CharSequence text = getDueText(context, bill);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_bill);
            views.setTextViewText(ViewIds.widget_bill_text_title, text);
            views.setTextViewText(ViewIds.widget_bill_text_payee, bill.owner.name);
            views.setTextViewText(ViewIds.widget_bill_text_amt, getAmountText(context, bill));

            Injector injector = RoboGuice.getInjector(context);
            Class<?> dd = ((MoneyNavigator) injector.getInstance(AppManifest.class)).getBillDetailClass();
            Intent bIntent = new Intent(context, dd);
            // Together with SINGLE_TOP, this makes a tap reuse an open detail screen and clear
            // anything above it, instead of stacking a new copy.
            bIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // For the placeholder bill this extra is 0.
            bIntent.putExtra("item_id", bill.id);
            // One request code per widget so each widget keeps its own bill id extra
            PendingIntent intent = PendingIntent.getActivity(context, appWidgetId, bIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(ViewIds.widget_bill_layout_container, intent);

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
