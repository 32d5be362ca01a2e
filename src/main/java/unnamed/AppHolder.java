package unnamed;

import android.os.Bundle;

/**
 * Base of the money detail and tool screens (export, import, transaction and account details,
 * budget details, recurring and search lists). After the tab screen is set up it asks the subclass
 * for its dependencies and then its views; the views are filled again on every resume.
 */
public abstract class AppHolder extends BaseTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDependencies();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Takes what the screen needs from the component; runs before initViews.
	 */
	public void initDependencies() {
	}

	/**
	 * Looks up and wires the views of the content layout.
	 */
	public void initViews() {
	}

	/**
	 * Fills the views from the data.
	 */
	public void refreshData() {
	}
}
