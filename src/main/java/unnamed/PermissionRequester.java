/*
 * Singleton gate that lets at most one backup or restore task start at a time, using a
 * synchronized pending flag. Each start method sets pending and then launches its task with a
 * CallbackWrapper. The wrapper clears pending before forwarding any result to the caller's
 * callback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class PermissionRequester {

    @Inject
    public Context context;

    public Boolean pending = Boolean.FALSE;

    public synchronized Boolean isPending() {
        return pending;
    }

    public final synchronized void clearPending() {
        pending = false;
    }

    /**
     * Returns false without calling back when a task is already pending. On API 23 and later, both
     * storage permissions must be granted; otherwise pending is cleared and the callback receives
     * a SecurityException. Below API 23 the check is skipped and the BackupTask starts directly.
     */
    public synchronized boolean requestStoragePermissionAndRun(final String filePath, final TaskCallback callback) {
        if (isPending()) {
            return false;
        }
        pending = true;
        final Context context = this.context;
        final Boolean defValue = Boolean.FALSE;
        final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (final String perm : permissions) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (!granted) {
            pending = false;
            callback.onFailure(new SecurityException("storage permission not granted"));
            return false;
        }

        new BackupTask(this.context, filePath, new CallbackWrapper(callback)).execute();
        return true;
    }

    /**
     * Runs the task without checking storage permissions.
     */
    public synchronized boolean runWithoutPermissionCheck(final String filePath, final TaskCallback callback) {
        if (isPending()) {
            return false;
        }
        pending = true;
        // Uses the same pending guard as the backup path, but launches a RestoreTask.
        new RestoreTask(context, filePath, new CallbackWrapper(callback)).execute();
        return true;
    }

    public class CallbackWrapper implements TaskCallback {

        public TaskCallback delegate = null;

        public CallbackWrapper(TaskCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess2() {
            // Clearing pending first lets the delegate start another task from inside its own
            // callback.
            clearPending();
            delegate.onSuccess2();
        }

        @Override
        public void onComplete() {
            clearPending();
            delegate.onComplete();
        }

        @Override
        public void onFailure(Exception ex) {
            clearPending();
            delegate.onFailure(ex);
        }
    }
}
