/*
 * Shows a list of bill actions with an icon and a label on each row. Each ListOption constant
 * pairs an icon resource with a label string resource. getView lets the base ArrayAdapter inflate
 * or recycle a bill_list_options row, then sets that row's image and text from the constant.
 */
package com.vj.bills.ui.dialog;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import unnamed.ViewIds;

public class BillListOptionAdapter extends ArrayAdapter<BillListOptionAdapter.ListOption> {

	/**
	 * The declared order here does not set the list order; which options appear, and in what
	 * order, depends on the list passed to the constructor.
	 */
	public enum ListOption {
		ViewEdit(R.drawable.ic_action_edit, R.string.bill_list_options_view),
		AddPayment(R.drawable.ic_action_done, R.string.bill_make_payment),
		MarkPaid(R.drawable.ic_action_done, R.string.bill_list_options_paid),
		MarkUnpaid(R.drawable.ic_action_untick, R.string.bill_list_options_unpaid);

		public int iconResId;
		public int labelResid;

		private ListOption(int iconResId, int labelResid) {
			this.iconResId = iconResId;
			this.labelResid = labelResid;
		}
	}

	public BillListOptionAdapter(Context context, List<ListOption> items) {
		super(context, R.layout.bill_list_options, ViewIds.coffee_row_text, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter fills the text view with the item's toString, which is the enum name;
		// the setText below replaces it with the localized label.
		View view = super.getView(position, convertView, parent);
		TextView txtTitle = (TextView) view.findViewById(ViewIds.coffee_row_text);
		ImageView imageView = (ImageView) view.findViewById(ViewIds.coffee_row_image);
		ListOption item = getItem(position);
		imageView.setImageResource(item.iconResId);
		txtTitle.setText(item.labelResid);
		return view;
	}
}
