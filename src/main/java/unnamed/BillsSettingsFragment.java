/*
 * Shows a switch that stores whether bills are enabled in shared preferences, and shows or hides
 * the bills preference fragment to match. initViews sets the switch from the stored value, forced
 * off and disabled for free users, while ignoreCheckChange keeps that change from code from being
 * handled as a user toggle. A real toggle saves the new value, updates the screen and asks for a
 * restart.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.vj.bills.ui.preferences.PreferencesFragmentBills;
import com.vj.moneya.R;

import javax.inject.Inject;

/**
 * Settings screen that turns the bills feature on or off.
 */
public class BillsSettingsFragment extends BaseFragment
		implements CompoundButton.OnCheckedChangeListener {

	@Inject public AppComponent2 appComponent;
	@Inject public ValueHolder prefsProvider;
	public Switch botSwitch;
	public FrameLayout botContainer;
	// Suppresses the listener while the switch is set from code.
	public boolean ignoreCheckChange;
	public PreferencesFragmentBills botFragment;
	public TextView disabledText;

	@Override
	public void initViews() {
		botSwitch = findView(R.id.settings_bills_switch, botSwitch);
		botContainer = findView(R.id.settings_bills_container, botContainer);
		disabledText = findView(R.id.settings_bills_disabled, disabledText);
		botSwitch.setOnCheckedChangeListener(this);
		// Defaults to true when the key has never been written.
		boolean enabled = prefsProvider.getPreferences().getBoolean("prefSettingsBillsEnabledKey", true);
		if (((PurchaseManager) appComponent.purchaseManager).isFree()) {
			enabled = false;
			botSwitch.setEnabled(false);
		}

		applyEnabledState(enabled);

		// If setChecked fires the listener, the listener clears the flag itself; if the value is
		// unchanged no callback runs and the next line clears it.
		ignoreCheckChange = true;
		botSwitch.setChecked(enabled);
		ignoreCheckChange = false;
	}

	public PreferencesFragmentBills getBillsFragment() {
		// The fragment lookup runs once and its result is cached for later calls.
		if (botFragment == null) {
			botFragment = findFragment(R.id.setting_bills_fragment, PreferencesFragmentBills.class);
		}
		return botFragment;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		if (ignoreCheckChange) {
			ignoreCheckChange = false;
			return;
		}
		final SharedPreferences.Editor editor = prefsProvider.getPreferences().edit();
		editor.putBoolean("prefSettingsBillsEnabledKey", isChecked);
		// apply writes the preference to disk in the background instead of blocking the calling
		// thread.
		editor.apply();
		applyEnabledState(isChecked);
		getHostActivity().showRestartDialog(R.string.app_needs_relaunch, R.string.restart,
				R.string.permission_denied_dialog_dont_care
		);
	}

	@Override
	public int getLayoutId() {
		return R.layout.settings_bills;
	}

	public final void applyEnabledState(boolean enables) {
		if (enables) {
			// A failure on the first showFragment is retried once; a second failure propagates to
			// the caller.
			try {
				showFragment(getBillsFragment());
			} catch (Exception ignored) {
				showFragment(getBillsFragment());
			}
			disabledText.setVisibility(View.GONE);
		} else {
			hideFragment(getBillsFragment());
			disabledText.setVisibility(View.VISIBLE);
		}
	}
}
