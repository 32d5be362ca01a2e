/*
 * Label picker dialog whose invertSelection override starts the label detail activity named by the
 * fragment's presenter, launched from that fragment's host activity, instead of changing the
 * checked items.
 */
package com.vj.bills.ui.frag;

import android.app.Activity;
import android.content.Intent;

import unnamed.MoneyNavigator;
import unnamed.MultiChoiceDialog;

public class LabelAddDialog extends MultiChoiceDialog {

	public final LabelLinkFragment fragment;

	public LabelAddDialog(LabelLinkFragment labelLinkFragment, Activity activity, Callback callback, int positiveTextRes, int negativeTextRes,
						  int title) {
		super(activity, callback, positiveTextRes, negativeTextRes, true);
		fragment = labelLinkFragment;
		// The title argument goes into neutralTextRes rather than to the superclass.
		neutralTextRes = title;
	}

	@Override
	public void invertSelection() {

		Intent it = new Intent(LabelLinkFragment.getHostActivity(fragment), ((MoneyNavigator) fragment.presenter).getLabelDetailClass());
		fragment.startActivity(it);

	}

}
