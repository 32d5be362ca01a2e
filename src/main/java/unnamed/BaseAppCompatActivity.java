package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * AppCompatActivity with RoboGuice injection: RoboGuice's own activities extend the old support
 * library, so this base gives the scoped-object map and injects the members itself.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements RoboContext {

	public HashMap<Key<?>, Object> scopedObjects = new HashMap<>();

	@Override
	public Map<Key<?>, Object> getScopedObjectMap() {
		return scopedObjects;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fields are injected before super.onCreate, so fragments restored there find them set.
		RoboGuice.getInjector(this).injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		RoboGuice.getInjector(this).injectViewMembers(this);
	}

	/**
	 * Closes the soft keyboard of the focused view, if any.
	 */
	public void hideKeyboard() {
		View focused = getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy() {
		try {
			RoboGuice.destroyInjector(this);
		} finally {
			super.onDestroy();
		}
	}
}
