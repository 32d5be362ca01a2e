package unnamed;

import android.app.Activity;

import com.android.vending.licensing.LicenseChecker;

import javax.inject.Inject;

/**
 * Re-checks the licence: LicenseCallback stamps the answer into the "buchodu" preferences that
 * the tamper checks read.
 */
public class AppReloader {

	@Inject
	public AppComponent2 component;

	public void reload(Activity activity) {
		new LicenseChecker(activity, component.getEncodedConfig()).checkAccess(new LicenseCallback(activity));
	}
}
