package unnamed;

import android.content.DialogInterface;

/**
 * DialogCancelListener to handle dismissing dialog on cancel event.
 */
public final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	/**
	 * Forwards the cancel event to the dialog that raised it.
	 */
	@Override
	public void onCancel(final DialogInterface _DialogInterface) {
		_DialogInterface.cancel();
	}
}
