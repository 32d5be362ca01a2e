/*
 * On cancel, tells RatePromptTask to suppress prompts for the owning task, then dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

public class CancelDismissListener implements DialogInterface.OnCancelListener {

	public final RatePromptTask owner;

	public CancelDismissListener(RatePromptTask task) {
		owner = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		RatePromptTask.suppressPrompts(owner);
		dialog.dismiss();
	}
}
