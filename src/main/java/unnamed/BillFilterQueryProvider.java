/*
 * Answers adapter filter requests by querying the contacts of the current account for the typed
 * text.
 */
package unnamed;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

public class BillFilterQueryProvider implements FilterQueryProvider {
    public final AutoCompleteController owner;
	
	public BillFilterQueryProvider(AutoCompleteController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Cursor runQuery(CharSequence name) {
		// The owner's callback must be a SuggestionAdapterBase, or this cast throws. A null
		// constraint is passed on as null, not as an empty string.
		SuggestionAdapterBase adapter = (SuggestionAdapterBase)owner.callback;
		Cursor cur = adapter.context.getComponent().getSessionModule().queryContacts(
				(adapter.context.getComponent()).getAccountId(), name != null ? name.toString() : null);
		return cur;
	}	
}
