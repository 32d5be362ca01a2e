package unnamed;

import android.content.DialogInterface;

/**
 * Cancel listener that cancels the dialog it is called from.
 */
public final class DialogCancelListener3 implements DialogInterface.OnCancelListener {

    /**
     * Runs when the dialog is cancelled and calls cancel on it again.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }

}
