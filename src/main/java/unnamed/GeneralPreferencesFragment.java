/*
 * Builds the general settings screen. initViews looks up the preferences and registers this
 * fragment as their click or change listener. On the free tier it disables PIN, PIN change and
 * startup screen, and it disables instance management without multi-profile. refreshData fills
 * titles and summaries from the stored settings. Clicks open a currency picker, the instance list,
 * the startup chooser, PIN screens or a language dialog. Their results return through
 * onItemSelected2 (currency), onItemSelected (language) and onActivityResult, which uses request
 * codes 46, 48 and 49. Theme and week-start changes update their summaries at once.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockImpl;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.ui.pin.EnterPinActivity;
import com.vj.cats.ui.pin.PinLock;

import javax.inject.Inject;

/**
 * General preference screen
 */
public final class GeneralPreferencesFragment extends InjectedFragment
implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, ItemSelectionListener, FilterDrawerListener
{
    /**
     * Assigned in initViews; refreshData and every handler dereference them, so initViews must run
     * first.
     */
    public ListPreference weekStartPreference, themePreference;
	public CheckBoxPreference pinPreference;
	public Preference pinChangePreference, currencyPreference, instancePreference;
    public Preference startupPreference, languagePreference;
	@Inject public AppManifest navigator;
	@Inject public AppComponent2 instanceProvider;
	@Inject public ValueHolder settings;
	@Inject public MatrixSource appConfig;

	@Override
	public int getLayoutId() {
		return XmlResources.preferences_general;
	}

	public static BaseTabActivity getHost(GeneralPreferencesFragment fragment) {
		return fragment.getBillActivity();
	}

	@Override
	public void initViews()
	{
		pinPreference =	(CheckBoxPreference) findPreference(getString(R.string.prefKeyAppPIN));
		pinChangePreference = findPreference(getString(R.string.prefKeyAppPINChange));
		startupPreference = findPreference(getString(R.string.prefKeyStartupScreen));
		currencyPreference = findPreference(getString(R.string.prefKeyDefaultCurrency));
		instancePreference = findPreference(getString(R.string.prefKeyManageInstance));

		// On the free tier these three get no listeners at all, only disabled state, so they never
		// reach the handlers below.
		if(((PurchaseManager) appConfig).isFree())
		{
			pinPreference.setEnabled(false);
			pinChangePreference.setEnabled(false);
			startupPreference.setEnabled(false);
		}
		else
		{
			pinPreference.setOnPreferenceChangeListener(this);
			pinChangePreference.setOnPreferenceClickListener(this);
			startupPreference.setOnPreferenceClickListener(this);
		}

		currencyPreference.setOnPreferenceClickListener(this);
		if(((PurchaseManager) appConfig).hasMultiProfile())
		{
			instancePreference.setOnPreferenceClickListener(this);
		}
		else
		{
			instancePreference.setEnabled(false);
		}
		languagePreference = findPreference(getString(R.string.prefKeyChangeLanguage));
		languagePreference.setOnPreferenceClickListener(this);
		themePreference = (ListPreference)findPreference(getString(R.string.prefKeyDisplayTheme));
		themePreference.setOnPreferenceChangeListener(this);
		weekStartPreference = (ListPreference) this.findPreference(getString(R.string.prefKeyWeekStartDay));
		weekStartPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	public void refreshData()
	{
		//set the default currency title:
		long instId = ((AppSettings) settings).getSelectedInstanceId();
		// The currency title shows the code of the currently selected instance's currency.
		String currCode = instanceProvider.getCurrencyDao().getInstanceCurrencyCode(instId);
		currencyPreference.setTitle((CharSequence) getString(R.string.prefTitleDefaultCurrency, currCode));
		//set the PIN code preference:
		boolean pinEnabled = getAppLock().isPasscodeSet();
		updatePinPreferences(pinEnabled);
        //set change language
        String value = ((AppSettings) settings).getLanguage();
        String[] labels = getResources().getStringArray(ArrayRes.language_labels);
        String[] options = getResources().getStringArray(ArrayRes.language_values);
        // index stays 0 when the stored language matches no option. For example, a value absent
        // from language_values shows labels[0].
        int index = 0;
        for(int i=0; i<options.length; i++)
        {
            if(value.equals(options[i]))
            {
                index = i;
                break;
            }
        }
        languagePreference.setTitle((CharSequence) getString(R.string.prefTitleChangeLanguage, labels[index]));
		// Passing null makes the parse throw, so each summary falls back to the stored setting.
		updateThemeSummary(null);
		updateWeekStartSummary(null);
	}

    public final BaseTabActivity getBillActivity() {
        return (BaseTabActivity)getActivity();
    }

	public final AppLock getAppLock() {
		return AppLockImpl.getInstance(getContext(), EnterPinActivity.class);
	}

	@Override
    public boolean onPreferenceClick(Preference preference)
	{
		Intent intent = null;
		// Preferences are matched by identity against the fields set in initViews.
		if(currencyPreference == preference)
		{
			Long defCurrencyId = instanceProvider.getCurrencyDao().getDefaultIsMultiCurr();
			AppUtils.showCurrencyPicker(getBillActivity(), defCurrencyId, this);
		}
		else if(instancePreference == preference)
		{
			intent = new Intent(getActivity(), ((MoneyNavigator) navigator).getInstListClass());
			startActivity(intent);
			int enterAnim = R.anim.fade_in, exitAnim = R.anim.hold;
			getActivity().overridePendingTransition(enterAnim, exitAnim);
		}
		else if(startupPreference == preference)
		{
			// Re-checks the tier through the purchase manager held by instanceProvider before
			// opening the chooser.
			if(((PurchaseManager) ((AppComponent2) instanceProvider).purchaseManager).isFree())
			{
				ErrorToaster.show(getBillActivity());
			}
			else
			{
				intent = new Intent(getActivity(), ((MoneyNavigator) navigator).getStartupScreenChooserClass());
				intent.putExtra("SHOW_NOTE", false);
				// Request code 46 is matched in onActivityResult to show a success toast.
				startActivityForResult(intent, 46);
			}
		}
		else if(pinChangePreference == preference)
		{
			intent = EnterPinActivity.createIntent(getActivity(), PinLock.CHANGE_PIN);
			startActivityForResult(intent, 47);
		}
        else if(languagePreference == preference)
        {
            final String[] labels = getResources().getStringArray(ArrayRes.language_labels);
            AppUtils.showChoiceDialog(this.getActivity(), labels, this);
        }
		else
		{
			// Returning false leaves clicks on any other preference to default handling.
			return false;
		}
        return true;
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object param)
	{
		// On the free tier, returning false rejects the change, so the new value is not stored.
		if(((PurchaseManager) appConfig).isFree())
		{
			ErrorToaster.show(getBillActivity());
			return false;
		}
		if(pinPreference == preference)
		{
			Intent intent = null;
			// The checkbox acts as a toggle. A set passcode leads to the disable flow (49),
			// otherwise to the create flow (48). The final checked state is applied in
			// onActivityResult.
			if(getAppLock().isPasscodeSet())
			{
				intent = EnterPinActivity.createIntent(getActivity(), PinLock.DISABLE_PIN);
				startActivityForResult(intent, 49); 
			}
			else
			{
				intent = EnterPinActivity.createIntent(getActivity(), PinLock.CREATE_PIN);
				startActivityForResult(intent, 48);
			}
		}
		else if(preference == themePreference)
		{
			updateThemeSummary(param);
			// Re-applies the activity colours with a null type after the night mode change made by
			// updateThemeSummary.
			getBillActivity().applyTypeColors((AbstractItem.Type) null);
		}
		else if(preference == weekStartPreference)
		{
			updateWeekStartSummary(param);
			// Week start changes post a RelaunchPrompt to the UI thread instead of applying
			// immediately.
			getBillActivity().runOnUiThread(new RelaunchPrompt(this));
		}
		return true;
    }

	@Override
	public void onItemSelected2(int position, long item2)
	{
		// item2 is the chosen currency id. It is stored for the selected instance, and refreshData
		// then updates the currency title.
		long instId = ((AppSettings) settings).getSelectedInstanceId();
		instanceProvider.getCurrencyDao().setMultiCurr(instId, item2);
		refreshData();
	}

	@Override //Language
	public void onItemSelected(int position)
	{
		String[] options = getResources().getStringArray(ArrayRes.language_values);
		String nValue = options[position];
		AppSettings config = (AppSettings) settings;
		SharedPreferences.Editor editor = config.getPreferences().edit();
		// The value is written under a fixed literal key, also set on the settings' cachedLanguage
		// and in AmountUtils, and then the activity restarts to apply it.
		editor.putString("lskjfdujlhlghmic", nValue);
		editor.apply();
		config.cachedLanguage = nValue; //cache the new language
		AmountUtils.setLanguage(nValue);
		BaseActivity.restartOrFinish(getActivity(), false);
	}

	public final int updateThemeSummary(Object param)
	{
		int theme = 0;
		try
		{
			// The parsed value sets night mode. 0 maps to -1 (follow system), 1 maps to 1 (light),
			// and any other number maps to 2 (dark). For example, "2" selects dark and shows
			// texts[2].
			theme = Integer.parseInt(param.toString());
			if(0 == theme)
			{
				AppCompatDelegate.setDefaultNightMode(-1);
			}
			else if(1==theme)
			{
				AppCompatDelegate.setDefaultNightMode(1);
			}
			else
			{
				AppCompatDelegate.setDefaultNightMode(2);
			}
		}
		catch (Exception e)
		{
			// A null or non-numeric param leaves night mode unchanged and shows the stored theme.
			theme = AppSettings.getDisplayTheme(((AppSettings) settings).context);
		}
		String[] texts = getResources().getStringArray(ArrayRes.display_themes);
		themePreference.setSummary((CharSequence) texts[theme]);
		return theme;
	}

	public final void updateWeekStartSummary(Object param)
	{
		int weekOption = 0;
		try
		{
			weekOption = Integer.parseInt(param.toString());
		}
		catch (Exception e)
		{
			weekOption = ((AppSettings) settings).getWeekStartDay();
		}
		String[] texts = getResources().getStringArray(ArrayRes.week_start);
		// Maps the day option to a summary index: 2 gives 1, anything else gives 0. For example,
		// "2" shows texts[1] and "1" shows texts[0].
		weekOption = (weekOption==2) ? 1 : 0;
		weekStartPreference.setSummary((CharSequence) texts[weekOption]);
	}

	public final void updatePinPreferences(boolean onOff)
	{
		PurchaseManager manager = (PurchaseManager) ((AppComponent2) instanceProvider).purchaseManager;
		// The free tier forces the checkbox off and disabled; the change-PIN entry is enabled only
		// while PIN is on.
		if(manager.isFree())
		{
			pinPreference.setEnabled(false);
			onOff = false;
		}
		pinPreference.setChecked(onOff);
		pinChangePreference.setEnabled(onOff);
	}

	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);
		// Cancelled results are ignored. Request 47 (PIN change) has no branch, so a successful
		// change needs no update here.
		if(resultCode != android.app.Activity.RESULT_OK) return;
		if(reqCode == 46) //startup screen chosen
		{
			AppUtils.showToast(getBillActivity(), getString(R.string.startup_screen_change_success), Toast.LENGTH_SHORT);
		}
		else if(reqCode == 49) //PIN disabled
		{
			updatePinPreferences(false);
			// After the user confirms disabling, the lock configuration is also removed.
			getAppLock().disableAndRemoveConfiguration();
		}
		else if(reqCode == 48) //PIN created
		{
			updatePinPreferences(true);
		}
	}
}
