/*
 * Shows the recurring schedule linked to a bill as a card, or an add button when there is none.
 * bindRecurBill fills the card from a BaseScheduledItem and swaps which of the two views is
 * visible; the card buttons and the add dialog report to the Listener set through setListener.
 * initViews must run before bindRecurBill, and a listener is expected before any button is used,
 * since onClick and onItemSelected call it directly.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import unnamed.ArrayRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import unnamed.Account;
import unnamed.AppUtils;
import unnamed.BaseScheduledItem;
import unnamed.DateUtils;
import unnamed.FilterDrawerListener;
import unnamed.BaseFragment2;
import unnamed.StringIds;
import unnamed.ViewIds;

public class RecurLinkFragment extends BaseFragment2 implements View.OnClickListener, FilterDrawerListener {

	/**
	 * Callbacks to the host: create or pick a schedule, open or list one, and supply the bill the
	 * fragment is shown for.
	 */
	public interface Listener {
		public void onCreateNew();

		public void onPickExisting();

		public void onRecurBillIdSelected(long id);

		public void onRecurBillViewed(BaseScheduledItem recurbill);

		public Account getAssociatedBill();
	}

	public Button addButton;
	public ImageButton viewButton, listButton, removeButton;
	public BaseScheduledItem recurBill;
	public RecurLinkFragment.Listener listener;

	public TextView payeeText, everyText;
	public TextView endDateText;
	public CardView cardView;

	public void setListener(RecurLinkFragment.Listener listener) {
		this.listener = listener;
	}

	public void bindRecurBill(BaseScheduledItem recurbill) {
		this.recurBill = recurbill;

		if (this.recurBill == null) {
			swapVisibility(addButton, cardView);
		}
		else {
			Account associatedBill;
			// The payee line appears only when the schedule's owner differs by id from the
			// listener's associated bill; without a listener, owner or associated bill it stays
			// hidden.
			if (listener != null &&
					recurBill != null && recurBill.owner != null &&
					(associatedBill = listener.getAssociatedBill()) != null &&
					associatedBill.id != recurBill.owner.id) {

				payeeText.setVisibility(View.VISIBLE);
				payeeText.setText(recurBill.owner.name);

			}
			else {
				payeeText.setVisibility(View.GONE);
			}
			swapVisibility(cardView, addButton);

			String[] repeatNames = getResources().getStringArray(ArrayRes.repeat_array);
			// The repeat_array entries must follow the repeat enum's order, since its ordinal
			// picks the name.
			String repeatName = repeatNames[recurBill.repeat.ordinal()];
			String billsWord = getString(R.string.bills_recur_desc, recurBill.repeatEvery, repeatName);
			everyText.setText(billsWord);

			String endDate;

			// The count test comes first, so a ref passing both tests is shown with
			// bill_ends_count; otherwise a valid ref is read as a compact int date.
			if (recurBill.hasPositiveRef()) {
				endDate = getString(R.string.bill_ends_count, recurBill.ref);
			}
			else if (recurBill.hasValidRef()) {
				endDate = DateUtils.formatFull(DateUtils.fromCompactInt(recurBill.ref));
				endDate = getString(R.string.bill_repeat_until_value, endDate);
			}
			else {
				endDate = getString(R.string.bill_end_none);
			}

			endDateText.setText(endDate);
			AppUtils.applyStopped(recurBill.stopped, new TextView[] { everyText, endDateText });
		}
	}

	public final void swapVisibility(View toShow, View toHide)
	{
		toShow.setVisibility(View.VISIBLE);
		toHide.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {

		addButton = findView(ViewIds.recur_link_frag_button_add, addButton);
		viewButton = findView(ViewIds.recur_link_frag_button_view, viewButton);
		listButton = findView(ViewIds.recur_link_frag_button_list, listButton);
		removeButton = findView(ViewIds.recur_link_frag_button_remove, removeButton);
		payeeText = (TextView) rootView.findViewById(ViewIds.recur_link_frag_text_payee);
		everyText = (TextView) rootView.findViewById(ViewIds.recur_link_frag_text_every);
		endDateText = (TextView) rootView.findViewById(ViewIds.recur_link_frag_text_end_date);
		cardView = (CardView) rootView.findViewById(ViewIds.recur_link_frag_cardView);
		addButton.setOnClickListener(this);
		viewButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.recur_link_frag;
	}

	public BaseScheduledItem getRecurBill() {
		return this.recurBill;
	}

	@Override
	public void onClick(View view) {

		if (view == addButton) {

			String[] displayOptions = getResources().getStringArray(ArrayRes.recur_config_add_options);
			// No option is preselected (-1); the chosen position comes back to onItemSelected.
			AppUtils.showChoiceDialog(getHostActivity(), getString(R.string.recur_link_add_label), displayOptions, -1, this);
		}

		else if (view == viewButton) {
			listener.onRecurBillViewed(recurBill);
		}

		else if (view == listButton) {
			listener.onRecurBillIdSelected(recurBill.id);
		}

		else if (view == removeButton) {
			// Only clears the local link and shows the add button; the listener is not told, and
			// getRecurBill returns null afterwards.
			recurBill = null;
			swapVisibility(addButton, cardView);
		}

	}

	@Override
	public void onItemSelected(int position) {

		// Position 0 creates a new schedule; any other position picks an existing one.
		if (position == 0)
		// create new
		{
			listener.onCreateNew();
		}
		else
		// pick existing
		{
			listener.onPickExisting();
		}
	}

}
