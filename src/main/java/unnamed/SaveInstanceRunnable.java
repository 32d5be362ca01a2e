package unnamed;

import com.vj.bills.ui.InstEditActivity;

/**
 * Sets the selected instance id between the data manager's update calls
 */
public class SaveInstanceRunnable implements Runnable {
    public final InstEditActivity activity;
    public final long instanceId;

    public SaveInstanceRunnable(InstEditActivity activity, long instanceId) {
        this.activity = activity;
        this.instanceId = instanceId;
    }

    /**
     * The selection is set between clearCache and reload; if setSelectedInstance throws,
     * reload is not reached.
     */
    @Override
    public void run() {
        activity.getComponent().clearCache();
        ((AppSettings) InstEditActivity.getDataStore(activity)).setSelectedInstance(instanceId);
        activity.component.reload();
    }
}
