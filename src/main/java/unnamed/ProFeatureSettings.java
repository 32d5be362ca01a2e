/*
 * Purchase manager for the paid features. Its grid has four rows, each holding a label string, a
 * description string and an item array. Bills access comes from isLoaded or from a purchase under
 * EMPTY_KEY, which getNames appends to the inherited names. isBillsEnabled also needs the bills
 * preference, which counts as true when unset.
 */
package unnamed;

import com.vj.moneya.R;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ProFeatureSettings 
	extends PurchaseManager implements Constants
{
	public static int[][] FEATURE_TABLE2 = new int[][] 
	{
			{
				R.string.feature_label_free,
				R.string.feature_desc_free,
				R.array.feature_items_free,	
			},
			{
				R.string.feature_label_pro,
				R.string.feature_desc_pro,
				R.array.feature_items_pro,
			},
			{
				R.string.feature_label_bills,
				R.string.feature_desc_bills,
				R.array.feature_items_bills
			},	
			{
				R.string.feature_label_multiprof,
				R.string.feature_desc_multiprof,
				R.array.feature_items_multiprof
			}
	};
	
	@Inject public ValueHolder prefs;

	@Override 
	public List<String> getNames() {
		List<String> names = super.getNames();
		names.add(EMPTY_KEY);
		return names;
	}
	
	@Override
	public int[][] getGrid() {
		return FEATURE_TABLE2;
	}

	public boolean isBillsEnabled() {
		if (!hasBillsAccess()) {
            return false;
        }
		AppPreferences shared = (AppPreferences) prefs;

		return shared.getPreferences()
				.getBoolean("prefSettingsBillsEnabledKey", true);	
	}

	public boolean hasBillsAccess() {
		if (isLoaded()) {
            return true;
        }
		
		return isPurchased(EMPTY_KEY);
	}
}
