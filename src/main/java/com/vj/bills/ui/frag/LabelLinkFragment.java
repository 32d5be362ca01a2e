/*
 * Shows an item's labels as chips in a flexbox and lets the user add or remove them. showLabels
 * rebuilds every chip from a label id list and records each chip's position against its label id
 * in chipIdsByIndex; the close handler uses that map to drop an id and redraw. The trailing add
 * chip either opens a LabelAddDialog, whose options come from getItems and whose result arrives in
 * onItemsChanged, or sends the user to the label list screen when the account has no labels.
 * initViews must run before showLabels, and showLabels before getItems, since they read
 * flexboxLayout and item.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;
import com.vj.bills.db.data.AbstractItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import unnamed.AppManifest;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BaseTabActivity;
import unnamed.MoneyNavigator;
import com.robertlevonyan.views.chip.OnCloseClickListener;
import androidx.core.content.ContextCompat;
import unnamed.Label;
import unnamed.LabelItem;
import unnamed.MultiChoiceDialog;
import unnamed.StringIds;
import unnamed.ViewIds;

public class LabelLinkFragment extends BaseFragment implements View.OnClickListener, OnCloseClickListener,
		MultiChoiceDialog.Callback {

	@Inject
	public AppManifest	presenter;
	/**
	 * The id list currently drawn; after onItemsChanged it is the same list object as item.ids, so
	 * removals here also change the item.
	 */
	public List<Long>	labelIds;

	public AbstractItem item;

	public FlexboxLayout					flexboxLayout;
	/**
	 * Shared by every chip; margins are in pixels, 6 on each side.
	 */
	public ViewGroup.MarginLayoutParams		chipLayoutParams;
	public Map<Integer, Long>				chipIdsByIndex	= new HashMap<Integer, Long>();

	@Override
	public LabelItem[] getItems() {

		List<Label> labels = getHostActivity().getComponent().getSessionModule()
				.getLabels(getHostActivity().getComponent().getAccountId());
		int len = labels.size();
		LabelItem[] items = new LabelItem[len];

		// A label starts checked when the current item's ids already contain it, so the dialog
		// opens with the present selection.
		for (int i = 0; i < len; i++) {
			Label label = labels.get(i);
			items[i] = new LabelItem(label.id, label.name, item.ids.contains(label.id));
		}

		return items;
	}

	@Override
	public void initViews() {

		flexboxLayout = findView(ViewIds.label_link_flexbox_layout, flexboxLayout);

		chipLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		chipLayoutParams.rightMargin = 6;
		chipLayoutParams.leftMargin = 6;
		chipLayoutParams.topMargin = 6;
		chipLayoutParams.bottomMargin = 6;

	}

	@Override
	public int getLayoutId() {
		return R.layout.label_link_fragment;
	}

	public List<Long> getLabelIds() {
		return this.labelIds;
	}

	@Override
	public void onClick(View view) {

		int count = 0;
		// Only the row count is needed, so the cursor is closed right after reading it.
		Cursor cur = getHostActivity().getComponent().getSessionModule()
				.queryLabels(getHostActivity().getComponent().getAccountId());
		count = cur.getCount();
		cur.close();

		// With at least one label the dialog opens with this fragment as its callback; with none,
		// a toast explains and the label list activity opens so labels can be created.
		if (count > 0) {
			new LabelAddDialog(this, getHostActivity(), this, R.string.label_add, R.string.cancel, R.string.label_new_title).show();
		}
		else {
			AppUtils.showToast(getContext(), getString(R.string.label_list_empty), Toast.LENGTH_SHORT);
			Intent it = new Intent(getHostActivity(), ((MoneyNavigator) presenter).getLabelListClass());
			startActivity(it);
		}

	}

	public void showLabels(AbstractItem item, List<Long> labelIds) {

		this.labelIds = labelIds;
		this.item = item;

		flexboxLayout.removeAllViews();

		if (labelIds == null || labelIds.size() == 0) {
			Chip chip = createAddChip((LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Index -1 appends, so the add chip is the only child.
			flexboxLayout.addView(chip, -1, chipLayoutParams);
		}
		else {
			int index = 0;
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup.MarginLayoutParams layoutParams = chipLayoutParams;

			for (Long labelId : labelIds) {
				Label label = getHostActivity().getComponent().getSessionModule().getLabel(labelId);
				// Chip positions start at 0 in list order, matching the index passed to addView
				// below.
				chipIdsByIndex.put(index, label.id);

				View view = inflater.inflate(R.layout.single_chip, null);
				Chip chip = (Chip) view.findViewById(ViewIds.single_chip_view);
				chip.setText(label.name);
				chip.setChipBackgroundColor(label.color);

				chip.setOnCloseClickListener(this);

				flexboxLayout.addView(chip, index++, layoutParams);
			}
			// The add chip is appended after all label chips, so it never shifts their indexes.
			Chip view = createAddChip(inflater);

			flexboxLayout.addView(view, -1, layoutParams);
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onItemsChanged(LabelItem[] items) {

		// A fresh list replaces item.ids and only checked entries are kept, so a null or empty
		// array leaves the item with no labels and only the add chip is drawn.
		item.ids = new ArrayList<Long>();
		LabelItem selected;
		if (items != null && items.length > 0) {

			for (int i = 0; i < items.length; i++) {
				selected = items[i];
				if (selected.checked) {
					item.ids.add(selected.key);
				}
			}
		}

		showLabels(item, item.ids);
	}

	@Override
	public void onCloseClick(View view) {

		// Example: ids [4, 9] give the map {0: 4, 1: 9}; closing the chip at index 1 finds 9 at
		// list position 1, removes it, and the redraw shows only label 4.
		int index = flexboxLayout.indexOfChild(view);
		Long labelId = chipIdsByIndex.get(index);

		if (labelId != null) {

			int i, result;
			// Compares by long value so distinct Long objects with equal ids match; only the first
			// match is removed.
			for (result = -1, i = 0; i < labelIds.size(); i++) {
				if (labelId.longValue() == labelIds.get(i).longValue()) {
					result = i;
					break;
				}
			}

			if (result >= 0) {
				labelIds.remove(result);
			}
			chipIdsByIndex.remove(index);
		}
		showLabels(item, labelIds);
	}

	@Override
	public void onDismissed() {
	}

	public final Chip createAddChip(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.single_chip, null);

		Chip chip = (Chip) view.findViewById(ViewIds.single_chip_view);
		chip.setText(getString(R.string.label_add));
		chip.setChipBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.d_DarkGray));
		chip.setOnClickListener(this);
		chip.setClosable(false);
		chip.setChipIcon(getResources().getDrawable(R.drawable.ic_action_new));
		return chip;
	}

	/**
	 * Static accessor that LabelAddDialog uses to reach this fragment's host activity.
	 */
	public static BaseTabActivity getHostActivity(LabelLinkFragment fragment) {

		return fragment.getHostActivity();
	}
}
