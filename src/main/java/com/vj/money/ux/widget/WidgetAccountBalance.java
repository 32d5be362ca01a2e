/*
 * Home-screen widget provider that shows one account's balance. For each widget id, loadAccount
 * finds the account id stored under the prefix plus that widget id. buildBalanceText then adds the
 * DAO's current balance to the account amount and puts the currency symbol in front. A click
 * intent opens that account's details. Dependencies come from the RoboGuice injector on each call
 * because the helpers are static.
 */
package com.vj.money.ux.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.inject.Injector;
import com.vj.moneya.R;

import roboguice.RoboGuice;

import unnamed.AmountUtils;
import unnamed.AppComponent2;
import unnamed.AppPreferences;
import unnamed.BaseAppWidgetProvider;
import unnamed.DependencyHolder;
import unnamed.MoneyNavigator;
import unnamed.TextBuilders;
import unnamed.Transaction;
import unnamed.ValueHolder;

public class WidgetAccountBalance extends BaseAppWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Any exception while the views are built skips the updateAppWidget call for this widget,
        // so it keeps whatever it showed before.
        try {
            Transaction acct = loadAccount(context, appWidgetId);

            RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_acct_bal);

            updateViews.setTextViewText(R.id.widget_acct_bal_text_title, context
                    .getString(R.string.acct_final_bal));
            updateViews.setTextViewText(R.id.widget_acct_name_text, acct.name);
            String balText = buildBalanceText(context, acct);
            updateViews.setTextViewText(R.id.widget_acct_bal_text_amt, balText);
            Injector injector = RoboGuice.getInjector(context);
            DependencyHolder navigator = injector.getInstance(DependencyHolder.class);
            Intent intent = new Intent(context, ((MoneyNavigator)navigator).getAccountDetailsClass());
            // CLEAR_TOP together with SINGLE_TOP reuses an account-details screen already on the
            // task stack instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("acctId", acct.id);
            // Intent extras do not make two PendingIntents different, so the widget id is used as
            // the request code. Each widget instance then keeps its own acctId.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.widget_acct_bal_layout_container, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        } catch (Exception e) {
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static String buildBalanceText(Context context, Transaction account) {
        Injector injector = RoboGuice.getInjector(context);
        AppComponent2 components = injector.getInstance(AppComponent2.class);

        // The shown balance is the DAO's current balance plus the account's amount. For example,
        // 150.0 plus 50.0 shows as 200.
        double balance = components.getTransactionDao().getCurrentBalance(account.id) + account.amount;

        StringBuilder builder = TextBuilders.newBuilderOf(
                components.getCurrencyDao().getCurrencySymbol(account.date));
        // The pattern keeps at most two decimals and drops trailing zeros, so 1234.5 shows as
        // 1,234.5 right after the symbol.
        builder.append(AmountUtils.format(balance, "###,##0.##"));
        String balText = builder.toString();
        return balText;
    }

    public static Transaction loadAccount(Context context, int appWidgetId) {
        Injector injector = RoboGuice.getInjector(context);
        ValueHolder preferences = injector.getInstance(ValueHolder.class);
        AppComponent2 components = injector.getInstance(AppComponent2.class);

        // The key is the prefix followed by the widget id, for example "acctappwidget_42". A
        // missing entry gives -1.
        long acctId = ((AppPreferences) preferences).getLong2(getPrefix() + appWidgetId, -1);
        Transaction acct;
        // Ids of zero or below build a new Transaction instead of reading from the account DAO, so
        // updateWidget can go on without a stored account.
        if (acctId > 0) {
            acct = components.getAccountDao().getAccount(acctId);
        } else {
            acct = new Transaction("", components.getCurrencyDao().getDefaultIsMultiCurr(), 0);
        }
        return acct;
    }

    public static String getPrefix() {
        return "acctappwidget_";
    }
}
