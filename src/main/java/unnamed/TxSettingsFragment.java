/*
 * Handles the import and export entries of the transaction settings screen. initViews wires both
 * preferences once the screen is built. Import always opens the navigator's import activity.
 * Export is clickable only with the pro feature, and a click still checks the purchase state,
 * showing an error instead of opening export for free users. Each opened screen is logged as a
 * selection event.
 */
package unnamed;

import android.content.Intent;

import androidx.preference.Preference;

import com.vj.app.contract.Analytics;
import com.vj.moneya.R;

import javax.inject.Inject;

public class TxSettingsFragment extends InjectedFragment implements 
			Preference.OnPreferenceClickListener {
	@Inject public MoneyNavigator navigator;
	@Inject public AppComponent2 appContext;
	@Inject public Analytics analytics;
	@Inject public MatrixSource featureFlags;
	public Preference importPreference;
	public Preference exportPreference;

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Preferences are matched by identity against those found in initViews.
		if(preference == importPreference) {
			Intent intent = new Intent(getActivity(), navigator.getImportClass());
			startActivity(intent);
			((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select, Analytics.Label.Import);
		} else if(preference == exportPreference) {
			PurchaseManager purchaseService = (PurchaseManager) ((AppComponent2)appContext).purchaseManager;
			if(purchaseService.isFree()) {
				ErrorToaster.show((BaseTabActivity)getActivity());
			} else {
				Intent intent = new Intent(getActivity(), navigator.getExportClass());
				startActivity(intent);
				((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select, Analytics.Label.Export);
			}	
		}
		
		// true marks every click as consumed, including clicks on neither preference.
		return true;
	}
	
	
	@Override
	public void initViews() {
		importPreference = findPreference(getString(R.string.prefKeyImportTxs));
		exportPreference = findPreference(getString(R.string.prefKeyExportTxs));	
		importPreference.setOnPreferenceClickListener(this);
		// Without pro, export is disabled rather than merely left without a listener, so it cannot
		// be clicked.
		if (((PurchaseManager) featureFlags).hasPro()) {
			exportPreference.setOnPreferenceClickListener(this);
		} else {
			exportPreference.setEnabled(false);
		}
	}

	@Override
	public int getLayoutId() {
		return R.xml.preferences_txs;
	}
	
	@Override
	public void refreshData() {
	}	
}
