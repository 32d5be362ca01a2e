/*
 * Dialog button handler that inverts its multi-choice dialog's current selection, whichever button
 * was pressed.
 */
package unnamed;

import android.content.DialogInterface;

public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final MultiChoiceDialog it;

    public DialogConfirmListener(MultiChoiceDialog multiChoiceDialog) {
        it = multiChoiceDialog;
    }

    @Override public void onClick(DialogInterface dialog, int button) {
        it.invertSelection();
    }
}
