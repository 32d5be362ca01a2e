/*
 * Backs a title spinner with the tabs of a PageSource and binds two row styles. MenuItemAdapter is
 * a SimpleAdapter whose rows are maps built by buildRows, each holding a tab's title and the tab
 * itself. getView shows a two-line title with the subtitle or the activity title. getDropDownView
 * reuses the drawer row layout with only its text shown. The inner adapter reads activity and
 * items from the enclosing binder, so both must be set before it is built.
 */
package unnamed;

import com.vj.moneya.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MenuItemBinder {
	public BaseTabActivity activity;
	public MenuItemAdapter adapter;
	public SpinnerSelectionHandler selectionHandler;
	public Spinner spinner;
	public String subtitle;
	public PageSource items;

	public MenuItemBinder(BaseTabActivity act, String subtitle, PageSource items) {
		this.activity = act;
		this.subtitle = subtitle;
		this.items = items;
	}

	/**
	 * The spinner must be assigned before this is called.
	 */
	public final void setSpinnerSelection(int position) {
		spinner.setSelection(position);
	}

	public void bindTitleRow(View view, TitleProvider item) {
		TextView title = (TextView) view.findViewById(ViewIds.titleTextView);
		TextView sub = (TextView) view.findViewById(ViewIds.titleTextViewSub);
		title.setText(item.getTitle(activity));
		// A null subtitle falls back to the activity's title.
		String subt = subtitle;
		if (subt == null)
			sub.setText(activity.getTitle());
		else
			sub.setText(subt);
	}

	public void bindDrawerRow(View view, TitleProvider item) {
		String title = item.getTitle(activity);

		ImageView imageView = (ImageView) view.findViewById(ViewIds.drawerRowImg);
		TextView colTitle = (TextView) view
				.findViewById(ViewIds.drawerRowTextName);
		TextView colColor = (TextView) view
				.findViewById(ViewIds.drawerRowTextColor);

		// The image and color views are hidden, so the drop-down shows only the title text.
		imageView.setVisibility(View.GONE);
		colTitle.setText(title);
		colColor.setVisibility(View.GONE);
	}

	/**
	 * Each row maps "colTitle" to the display text and "colItem" to the provider, so the adapter's
	 * views can get the object back. Rows keep the order of the tabs, and an empty array gives an
	 * empty list.
	 */
	private static List buildRows(TitleProvider[] item,
			BaseTabActivity act) {
		List d = new LinkedList();
		for (int i = 0; i < item.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("colTitle", item[i].getTitle(act));
			row.put("colItem", item[i]);
			d.add(i, row);
		}
		return d;
	}

	public class MenuItemAdapter extends SimpleAdapter {
		public MenuItemAdapter(String[] from, int[] to) {
			// The rows are built once here from items.getTabs(), so tabs changed later are not
			// seen by this adapter.
			super(activity, buildRows(items.getTabs(),
					activity), R.layout.title_2lines, from, to);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View view = super.getDropDownView(position, convertView, parent);
			// The item at a position is the row map from buildRows, so "colItem" gives back the
			// TitleProvider.
			Map<String, Object> data = (Map<String, Object>) getItem(position);
			TitleProvider item = (TitleProvider) data.get("colItem");

			bindDrawerRow(view, item);
			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			Map<String, Object> data = (Map<String, Object>) getItem(position);
			TitleProvider item = (TitleProvider) data.get("colItem");

			bindTitleRow(view, item);
			return view;
		}
	}
}
