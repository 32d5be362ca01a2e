/*
 * Connects listener events to LauncherActivity: start runs a new StartupTask, and finish shows the
 * permission-denied dialog.
 */
package unnamed;

import com.vj.cats.ui.LauncherActivity;

public class LauncherCallbacks implements ListenerHolder.Listener {
    public final LauncherActivity activity;

    public LauncherCallbacks(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

        // StartupTask is an inner class of the activity, so it is created through this activity
        // instance.
        activity.new StartupTask(activity)
                .execute();
    }

    @Override
    public void onFinish() {
        activity.showPermissionDeniedDialog();
    }
}
