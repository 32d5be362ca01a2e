/*
 * Base for home-screen widget providers: on deletion it removes each widget's stored setting, and
 * a static helper makes a widget view open an activity when tapped.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import roboguice.RoboGuice;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider {
	
	public static String getPrefix() {
		return "appwidget_";
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		ValueHolder settings = RoboGuice.getInjector(context).getInstance(ValueHolder.class);
		for (int space = 0, id = appWidgetIds.length; space < id; space++) {
			int widgetId = appWidgetIds[space];
			// Keys are the prefix plus the widget id; for example, id 42 gives appwidget_42.
			String key = getPrefix() + widgetId;
			((AppPreferences) settings).remove(key);
		}
	}

	

	@Override
	public void onEnabled(Context context){
		getClass().getName();
	}

	@Override
	public void onDisabled(Context context) {
		
	}
	
	public static void setClickPendingIntent(Context context, 
			Class<?> cls, int requestId, RemoteViews views, int layoutId) 
	{
		Intent intent = new Intent(context, cls);
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity to the front
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Distinct request ids keep separate PendingIntents for the same activity;
		// FLAG_UPDATE_CURRENT replaces the extras of a matching one.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(layoutId, pendingIntent);
	}
}
