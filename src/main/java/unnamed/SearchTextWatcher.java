/*
 * Forwards the full text to the controller's callback after every edit, and the callback must be a
 * ContactNameWatcher or the cast throws ClassCastException. The other two hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the controller's name watcher about every change of the typed name.
 */
public class SearchTextWatcher implements TextWatcher {
	public final AutoCompleteController host;

	public SearchTextWatcher(AutoCompleteController host) {
		this.host = host;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		((ContactNameWatcher) host.callback).onNameChanged(s.toString());
	}
}
