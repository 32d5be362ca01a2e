/*
 * Dismisses the dialog on any option click, then passes the clicked position to the callback's
 * onOptionSelected.
 */
package unnamed;

import android.content.DialogInterface;

final public class OptionClickHandler implements DialogInterface.OnClickListener {
	
	public final FilterDrawerListener callback;
	
	public OptionClickHandler(FilterDrawerListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onOptionSelected(which);
	}

}
