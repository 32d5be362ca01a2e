package com.vj.bills.service;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

import unnamed.AppManifest;
import unnamed.MoneyNavigator;
import unnamed.InjectingReceiver;
import unnamed.RoboIntentService;

/**
 This runs in main thread, runs an intentService for running in a separate thread
 */
public final class BootupAlarmConfigurer extends InjectingReceiver {
    @Inject
    public AppManifest appManifest;

    /**
     * Starts the housekeeper setup service for any action except a package replacement whose data
     * lacks "com.vj.moneya".
     */
    @Override
    public void handleReceive(Context context, Intent intent) {
        ((MoneyNavigator) appManifest).getAppPackage();
        String fullClassName = "com.vj.moneya";

        try {

            // A null action or data string throws and is caught below, so no work starts.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                // we are only interested in package replacement of this app, so
                // now check if this is our package
                String dataString = intent.getDataString();
                ((MoneyNavigator) appManifest).getAppPackage();

                // Substring match: any data string containing the name passes, such as
                // "package:com.vj.moneya".
                if (!dataString.contains(fullClassName)) {
                    ((MoneyNavigator) appManifest).getAppPackage();

                    return;
                }
            }

        } catch (Exception e) {
            try {
                // Errors from reporting are swallowed, so the receiver still returns normally.
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
            return;
        }

        RoboIntentService.startWork(context, ((MoneyNavigator) appManifest).getHouseKeeperSetupServiceClass());
    }
}
