/*
 * Fragment that shows a feature description and a list of items, both given as resource ids in its
 * arguments.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FeatureFragment extends BaseFragment2 {

	public TextView description;
	public ListView listView;
	
	/**
	 * Both parameters are resource ids, a string for the description and a string array for the
	 * items.
	 */
	public static FeatureFragment newInstance(int description, int items) {
		Bundle args = new Bundle();
		args.putInt("featureDesc", description);
		args.putInt("featureITEMS", items);
		
		FeatureFragment fragment = new FeatureFragment();
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	public void initViews() {
		description = findView(ViewIds.feature_text_description, description);
		listView = findView(ViewIds.feature_listview, listView);
		// A missing key reads as 0, which is no valid resource id, so setText or getStringArray
		// would throw. Arguments should therefore come from newInstance.
		int intDes = getArguments().getInt("featureDesc");
		int intITEMS = getArguments().getInt("featureITEMS");
				
		description.setText(intDes);
		String[] stringArray = getResources().getStringArray(intITEMS);
		// Each array string fills the feature_list_row_text view inside a features_list_row
		// layout.
		ArrayAdapter<String> arrayAdapterPredefined = new ArrayAdapter<String>(
				getActivity(), R.layout.features_list_row, ViewIds.feature_list_row_text,
				stringArray);
				
		listView.setAdapter(arrayAdapterPredefined);
	}

	@Override
	public int getLayoutId() {
		return R.layout.features_list_fragment;
	}
}
