/*
 * On any broadcast, starts work for the notification service class that the injected registry
 * returns, whatever the intent carries.
 */
package com.vj.bills.service;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import unnamed.AppManifest;
import unnamed.InjectingReceiver;
import unnamed.RoboIntentService;
import unnamed.ScreenClassRegistry;

public final class Receiver4Notification extends InjectingReceiver {

    @Inject
    public AppManifest config;

    @Override
    public void handleReceive(Context context, Intent intent) {
        RoboIntentService.startWork(context, ((ScreenClassRegistry) this.config).getNotificationServiceClass());
    }
}
