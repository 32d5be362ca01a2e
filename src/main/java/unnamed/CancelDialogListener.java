/*
 * Dialog cancel listener that responds by calling cancel on the same dialog.
 */
package unnamed;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }
}
