/*
 * Broadcast receiver that turns a reminder alarm into a notification. The alarm intent carries a
 * notification id and a message text. The same id is used as the notification id and as the
 * request code of the intent that opens the launcher screen. On Android O and later the
 * notification is posted on the "appUsage" channel, which is created first.
 */
package com.vj.money.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.vj.bills.service.NotificationService;
import com.vj.cats.ui.LauncherActivity;
import com.vj.moneya.R;

import unnamed.InjectingReceiver;

public final class AppUsageAlarmReceiver extends InjectingReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void handleReceive(Context context, Intent i) {
		Bundle ext = i.getExtras();
		// An alarm without extras, or without a nonzero "notifyId", posts nothing.
		if (ext == null) {
			return;
		}
		int id = ext.getInt("notifyId", 0);
		if (id == 0) {
			return;
		}
		String title = context.getString(R.string.app_try_title);
		String msg = ext.getString("message");
		NotificationManager nm = (NotificationManager )context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The channel must exist before a notification aimed at it is shown on O and later, so it
		// is created on every receive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationService.createChannel(nm, context.getString(R.string.notify_channel_name_app), context.getString(R.string.notify_channel_desc_app), "appUsage");
		}

		// @formatter:off
		Notification.Builder builder = new Notification.Builder(context)
			.setContentTitle(title)
			.setContentText(msg)
			.setTicker(title)
			.setLights(Color.GREEN,  300, 1000);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId("appUsage");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			NotificationService.applyIcon(context, builder);
		} else {
			builder.setSmallIcon(R.mipmap.ic_launcher);
		}
		// Tapping the notification reopens the launcher screen with the same id passed back as an
		// extra.
		builder.setContentIntent(getLauncherPendingIntent(context, id));
		
		Notification	n = builder.build();
		// @formatter:on
		n.defaults |= Notification.DEFAULT_SOUND;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Notifying again with the same id replaces the earlier notification, and the app-usage
		// service cancels ids 10 and 20 this way once the app is opened.
		nm.notify(id, n);
	}

	public final PendingIntent getLauncherPendingIntent(Context ctx, int id) {
		Intent i = new Intent(ctx, LauncherActivity.class); // simply resume
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("notifyId", id);
		// Using the id as the request code keeps one pending intent per reminder id, and
		// FLAG_UPDATE_CURRENT refreshes its extras on reuse.
		return PendingIntent.getActivity(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
