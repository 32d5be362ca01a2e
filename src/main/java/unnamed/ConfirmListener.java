/*
 * Dialog button handler that reports a dismissal to the owning dialog's callback. It ignores
 * which, so any button does the same.
 */
package unnamed;

import android.content.DialogInterface;

public class ConfirmListener implements DialogInterface.OnClickListener {
    public final MultiChoiceDialog holder;

    public ConfirmListener(MultiChoiceDialog holder){
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.callback.onDismissed();
    }
}
