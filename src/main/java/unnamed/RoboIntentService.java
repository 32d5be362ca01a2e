/*
 * Base for background work services that get RoboGuice injection and queue work through
 * JobIntentService. Members are injected in onCreate before the superclass setup, and the injector
 * is destroyed in onDestroy. startWork gives each service class a job id keyed by its simple name.
 * A fixed table of known services is filled on first use, and any other class takes the next
 * counter value and keeps it for later calls.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.inject.Key;
import com.vj.bills.service.BackupService;
import com.vj.bills.service.GoogleDriveBackupSync;
import com.vj.bills.service.HouseKeeperSetupService;
import com.vj.bills.service.NotificationService;
import com.vj.bills.service.SmartBillsService;
import com.vj.cats.ui.widget.WidgetUpdaterService;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

public abstract class RoboIntentService extends JobIntentService implements RoboContext {

    /**
     * The counter starts at 1001 and is pre-incremented, so the eight fixed table entries take ids
     * 1002 to 1009.
     */
    public static int workIdCounter = 1001;
    public static Map<String, Integer> workIdsByName;
    /**
     * Per-instance object map handed to RoboGuice through getScopedObjectMap.
     */
    public HashMap<Key<?>, Object> scopedObjects = new HashMap<>();

    @Override
    public void onHandleWork(Intent intent) {
        String msg = "onHandleWork for: ".concat(getClass().getName());
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    @Override
    public void onCreate() {
        String msg = "onCreate for: ".concat(getClass().getName());
        // Injection runs before super.onCreate(), so injected fields are set before
        // JobIntentService does its own setup.
        RoboGuice.getInjector(this).injectMembers(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            // The finally block makes sure super.onDestroy() runs even if destroying the injector
            // throws.
            RoboGuice.destroyInjector(this);
        } finally {
            super.onDestroy();
        }
    }

    public static void startWork(Context context,  Class<? extends RoboIntentService> service) {
        startWork(context, service, new Intent(context, service));
    }

    /**
     * starts work for given service
     * @param context Context
     * @param service Entry point class
     * @param intent work to enqueue
     */
    public static void startWork(Context context, Class<? extends RoboIntentService> service, Intent intent) {
            // The table is rebuilt whenever it is null or empty, with the counter reset to 1001
            // first.
            if (workIdsByName == null || workIdsByName.size() == 0) {
                // static initializer -- sort of
                workIdCounter = 1001;
                workIdsByName = new HashMap<>();
                workIdsByName.put(SmartBillsService.class.getSimpleName(), ++workIdCounter);
                workIdsByName.put(BackupService.class.getSimpleName(), ++workIdCounter);
                workIdsByName.put(NotificationService.class.getSimpleName(), ++workIdCounter);
                workIdsByName.put(GoogleDriveBackupSync.class.getSimpleName(), ++workIdCounter);
                workIdsByName.put(WidgetUpdaterService.class.getSimpleName(), ++workIdCounter);
                workIdsByName.put(HouseKeeperSetupService.class.getSimpleName(), ++workIdCounter);
                workIdsByName.put("AppUsageService", ++workIdCounter);
                workIdsByName.put("MoneyWidgetUpdaterService", ++workIdCounter);
            }
            final Integer id = workIdsByName.get(service.getSimpleName());
            final int workId;
            // Unknown names, or stored ids below 1001, get the next counter value. For example,
            // the first unlisted service gets 1010 and reuses it on later calls.
            if (id == null || id < 1001) {
                workId = ++workIdCounter;
                workIdsByName.put(service.getSimpleName(),
                        workId);
            } else
                workId = id.intValue();

            String message = String.valueOf(workId)
                    .concat(" - ")
                    .concat("enquedWork for: ")
                    .concat(service.getName());

            // JobIntentService expects every enqueue for one service class to use the same job id,
            // which the name table supplies.
            JobIntentService.enqueueWork(context, new ComponentName(context, service),
                    workId, intent);
    }
}
