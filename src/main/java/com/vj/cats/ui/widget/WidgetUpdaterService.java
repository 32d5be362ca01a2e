/*
 * A background work handler that re-renders every placed bill widget. onHandleWork decodes an
 * event type from the intent and calls refreshWidgets. refreshWidgets updates all summary widgets
 * first, then all single-bill widgets. Any failure is sent to Crashlytics.
 */
package com.vj.cats.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;

import unnamed.RoboIntentService;

public class WidgetUpdaterService extends RoboIntentService {

    @Override
    public void onHandleWork(Intent intent) {
        super.onHandleWork(intent);
        try {
            // The event type may be null when the intent carries no valid index.
            refreshWidgets(getEventType(intent));
        } catch (Exception e) {
            try {
                // A failure while logging is swallowed as well, so the handler never throws.
                Crashlytics.logException(e);
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }

    public final DataChangeObserver.EventType getEventType(Intent intent) {
        try {
            // A missing extra yields -1, and any index outside values() throws and is caught
            // below, so the method returns null.
            int id = intent.getIntExtra("SDFDSFWEsdf", -1);
            return DataChangeObserver.EventType.values()[id];
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public void refreshWidgets(DataChangeObserver.EventType eventType) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Returns the ids of every placed summary widget. If none exist, the loop below does
        // nothing.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(getApplicationContext(), WidgetBillsOverview.class));

        for (int id: appWidgetIds)
            WidgetBillsOverview.updateWidget(getApplicationContext(), appWidgetManager, id);

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Single-bill widgets are refreshed after the summary widgets. Each update catches its own
        // exceptions, so one failing widget does not stop the rest.
        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetBill.class));

        for (int id: appWidgetIds)
            WidgetBill.updateWidget(getApplicationContext(), appWidgetManager, id);
    }
}
