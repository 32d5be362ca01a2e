/*
 * Dialog click handler that dismisses the dialog first and then passes the clicked item index to
 * the filter drawer callback.
 */
package unnamed;

import android.content.DialogInterface;

public final class ItemClickListener implements DialogInterface.OnClickListener {
	public final FilterDrawerListener callback;

	public ItemClickListener(final FilterDrawerListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.callback.onItemSelected(which);
	}
}
