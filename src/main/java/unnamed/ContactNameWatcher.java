/*
 * Suggestion adapter for an autocomplete contact name field; it hides the contact fragment's edit
 * image once the typed name differs from the selected payee's name.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.vj.bills.ui.frag.ContactFragment;

public class ContactNameWatcher extends SuggestionAdapterBase {
	
	public final ContactFragment contactFragment;
	
	public ContactNameWatcher(ContactFragment fragment, BaseTabActivity activity, AutoCompleteTextView acnameEdit) {
		super(activity,  acnameEdit);
		this.contactFragment = fragment;
	}
	
	public void onNameChanged(String newName) {
        // track if user entered something different
        try {
			// Any exception here, such as from a null selected payee or a null name, is ignored
			// and leaves the image as it was.
			if (!newName.equals(contactFragment.selectedPayee.name)) {
				contactFragment.editImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
        
        }
	}
	
}
