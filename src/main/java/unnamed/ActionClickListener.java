/*
 * Passes a button press on a multi-choice dialog to that dialog's callback, together with its
 * current items; the button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

public class ActionClickListener implements DialogInterface.OnClickListener {

    public final MultiChoiceDialog pending;
    public ActionClickListener(MultiChoiceDialog pending) {
        this.pending = pending;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pending.callback.onItemsChanged(pending.items);
    }
}
