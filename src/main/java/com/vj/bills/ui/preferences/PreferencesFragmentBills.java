/*
 * Shows the bill notification settings: an on/off checkbox, a notify-time entry and a notify-days
 * list. initViews looks up the three preferences, refreshData fills in the time title and the
 * enabled states from the injected settings, and clicking the time entry opens a time dialog
 * preset to the stored hour and minute.
 */
package com.vj.bills.ui.preferences;

import com.vj.moneya.R;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import javax.inject.Inject;

import unnamed.AmountUtils;
import unnamed.AppSettings;
import unnamed.InjectedFragment;
import unnamed.TimeDialog;
import unnamed.ValueHolder;
import unnamed.XmlResources;

public class PreferencesFragmentBills extends InjectedFragment
        implements Preference.OnPreferenceClickListener
{
    @Inject
    public ValueHolder billSettings;

    public Preference notifyTimePref;
    public ListPreference notifyDaysPref;
    public CheckBoxPreference notifyCheckBox;

    public TimeDialog.Host timePickerListener = new TimeDialog.Host() {
        };

    @Override
    public int getLayoutId() {
        return XmlResources.preferences_bills;
    }

    @Override
    public void initViews() {

        notifyCheckBox = (CheckBoxPreference) findPreference(getString(R.string.prefKeyNotify));
        // The listener uses notifyTimePref and notifyDaysPref, which are assigned further down; it
        // only runs on a later user change, after initViews has finished.
        notifyCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean notify = Boolean.parseBoolean(newValue.toString());
                notifyTimePref.setEnabled(notify);
                notifyDaysPref.setEnabled(notify);
                // Returning true lets the checkbox value be saved along with the enabled-state
                // change.
                return true;
            }
        });

        notifyTimePref = findPreference(getString(R.string.prefKeyNotifyTime));
        notifyTimePref.setOnPreferenceClickListener(this);

        notifyDaysPref = (ListPreference) findPreference(getString(R.string.prefKeyNotifyDays2));
    }

    @Override
    public void refreshData() {

        int hour = ((AppSettings) billSettings).getNotifyHour();
        int minutes = ((AppSettings) billSettings).getNotifyMinute();

        // Hour and minute each go through AmountUtils.format before filling the title template.
        String timeStr = getString(R.string.prefTitleNotifyTime, AmountUtils.format(hour), AmountUtils.format(minutes));
        notifyTimePref.setTitle(timeStr);

        // Both dependent preferences follow the stored flag, the same rule the checkbox listener
        // applies when the value changes.
        boolean enable = ((AppSettings) billSettings).isNotifyEnabled();
        notifyTimePref.setEnabled(enable);
        notifyDaysPref.setEnabled(enable);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if(notifyTimePref == preference) {
            int h, m;
            h = ((AppSettings) billSettings).getNotifyHour();
            m = ((AppSettings) billSettings).getNotifyMinute();
            TimeDialog dialog = new TimeDialog(getActivity(), timePickerListener, h, m, true);
            dialog.show();

        }
        // Returning false reports every click as unhandled, the time preference click included.
        return false;
    }
}
