/*
 * When a dialog is cancelled, calls RatePromptTask.suppressPrompts for the owning task and then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

 public class DialogCancelListener implements DialogInterface.OnCancelListener
{
    public final RatePromptTask owner;

    public  DialogCancelListener(final RatePromptTask task) {
        owner = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        RatePromptTask.suppressPrompts(owner);
        dialog.dismiss();
    }
}
