/*
 * Handles a pick from the contact auto-complete list. It looks up the chosen contact by row id,
 * stores it as the fragment's selected payee and shows the edit image. It then tells the
 * fragment's listener, if one is set, and returns focus to the host view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.vj.bills.ui.frag.ContactFragment;

/**
 * Monitors name selection events on auto complete contact view
 */
public class ContactItemClickListener implements AdapterView.OnItemClickListener {
	
	public final AutoCompleteController host;
	
	public ContactItemClickListener(AutoCompleteController host) {
		this.host = host;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// The host's callback must be a ContactNameWatcher, or this cast throws.
		ContactNameWatcher watcher = (ContactNameWatcher) host.callback;
		Account payee = watcher.context.getComponent().getSessionModule().findContactById(id);
		ContactNameWatcher fragmentWatcher = watcher;
		fragmentWatcher.contactFragment.selectedPayee = payee;
		ContactFragment.getEditImage(fragmentWatcher.contactFragment).setVisibility(View.VISIBLE);
		if (ContactFragment.getListener(fragmentWatcher.contactFragment) != null) {
			ContactFragment.getListener(fragmentWatcher.contactFragment).onPayeeSelected(payee);
		}
		host.view.requestFocus();
	}
}
