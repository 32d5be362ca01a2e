/*
 * Receiver that starts the app-usage service without the "usingAppNow" extra for any broadcast it
 * gets, so the service runs its reminder check.
 */
package com.vj.money.service.bills;

import android.content.Context;
import android.content.Intent;

import com.vj.money.service.AppUsageService;

import unnamed.InjectingReceiver;
import unnamed.RoboIntentService;
import unnamed.TextBuilders;

public final class HouseKeepingReceiver extends InjectingReceiver {

	@Override
	public void handleReceive(final Context context, final Intent intent) {
		super.handleReceive(context, intent);
		StringBuilder msg = TextBuilders.newBuilderOf("**** HouseKeepingReceiver.onReceive called... ******* ");
		msg.append(intent.getAction()).toString();
		RoboIntentService.startWork(context, AppUsageService.class);
	}
}
