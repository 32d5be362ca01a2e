/*
 * Settings screen whose only customisation is a SettingsPagerAdapter built around this activity.
 */
package com.vj.money.ux.preferences;

import unnamed.FragmentPagerAdapterBase;
import unnamed.SettingsActivity;
import unnamed.SettingsPagerAdapter;

public class MoneyPreferences extends SettingsActivity {
	@Override
	public FragmentPagerAdapterBase createAdapter() {
		return new SettingsPagerAdapter(this);
	}
}
