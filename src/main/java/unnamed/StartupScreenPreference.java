package unnamed;

import android.content.SharedPreferences;

import com.vj.app.contract.Analytics;
import com.vj.money.ui.drawer.MoneyDrawerItem;

import javax.inject.Singleton;

@Singleton
public class StartupScreenPreference extends AppSettings
{
	/**
	 * The provider is cast to MoneyDrawerItem, so any other provider throws before anything is
	 * saved. The enum constant name is stored so that getValue can restore it with valueOf.
	 */
	@Override public void setValue(IconLabelProvider value)
	{
		MoneyDrawerItem item = (MoneyDrawerItem) value;
		String key = item.name();
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("ujhlgjhgljhgjh", key);
		editor.apply();

		((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select, Analytics.Label.StartupScreen);
		AppUtils.logEvent(context, TextBuilders.newBuilderOf("StartupScreen: ").append(item.name()).toString(), true);
	}

	@Override public IconLabelProvider getValue()
	{
		// A missing key gives null, and valueOf rejects both null and unknown names, so either
		// case gives null: no screen is chosen yet, and the launcher opens the chooser.
		String str = getPreferences().getString("ujhlgjhgljhgjh", null);
		MoneyDrawerItem item;
		try {
			item = MoneyDrawerItem.valueOf(str);
		} catch(Exception x) {
			item = null;
		}
		return item;
	}
}
