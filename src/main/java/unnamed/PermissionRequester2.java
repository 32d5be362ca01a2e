package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * This handles runtime permission requested introduced in Android M.
 */
public class PermissionRequester2 implements  ListenerHolder {

    public Context context;
    public BaseActivity activity;
    public ListenerHolder.Listener callback;
    /**
     * Guards the listener so only one of onStart or onFinish fires per request.
     */
    public Boolean finished = false;
    public int pendingCount;

    public PermissionRequester2(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getBaseContext();
    }

    /**
     * The listener is kept because results arrive later through onRequestPermissionsResult.
     */
    public void requestPermissions(final ListenerHolder.Listener listener, String... perms) {
        this.callback = listener;
        // Reset finished flag
        finished = Boolean.FALSE;

        // see if we need to request permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> reqPerms = new ArrayList<>();
            for (String perm: perms) {
                boolean granted = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    reqPerms.add(perm);
                    // ask permission
                }
            }

            if (reqPerms.size() > 0) {
                // Request code 30 must match the check in onRequestPermissionsResult; pendingCount
                // counts only the permissions actually requested.
                activity.requestPermissions(reqPerms.toArray(new String[reqPerms.size()]), 30);
                pendingCount = reqPerms.size();
            }
            else if (!finished) {
                finished = Boolean.TRUE;
                callback.onStart(); // we can start
            }
        }
        else {
            // we already have permissions
            listener.onStart();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == 30) {
            // we got result
            if (finished) return;

            // Each grant lowers pendingCount; the first denial calls onFinish once and blocks
            // onStart.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // check until we get all the permissions we need
                    pendingCount --;
                }
                else if (!finished){
                    // a permission was denied
                    finished = Boolean.TRUE;
                    callback.onFinish();
                }
            }
            // see if we got all
            if (pendingCount == 0 && !finished) {
                // onStart fires only if every requested permission was granted and none denied.
                finished = Boolean.TRUE;
                callback.onStart(); // we can start
            }
        }
    }
}
