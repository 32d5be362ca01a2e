package unnamed;

import android.view.View;

/**
 * A tap on the payee field opens its suggestion list.
 */
public class DropdownClickListener implements View.OnClickListener {
	public final AutoCompleteController host;

	public DropdownClickListener(AutoCompleteController host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.view.showDropDown();
	}
}
