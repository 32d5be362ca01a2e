/*
 * Shows a multi-choice alert dialog for a list of labelled items. show() pulls the items from the
 * callback, copies the array, and feeds labels and checked flags to the builder. It adds save and
 * negative buttons, plus an optional neutral one, whose listeners receive this object. Taps on
 * rows write straight into the items' checked flags. In portrait, the buttons get one-line, not
 * all-caps text in a horizontal row.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;

public class MultiChoiceDialog
	implements DialogInterface.OnMultiChoiceClickListener
{
	/**
	 * Button order used by the portrait layout tweak in show().
	 */
	public static int[] BUTTON_IDS = new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
	public static interface Callback {
		void onItemsChanged(LabelItem[] items);
		void onDismissed();
		LabelItem[] getItems();
	}
	public Activity activity;
	public Callback callback;
	public int titleRes;
	public int negativeTextRes;
	public LabelItem[] items;
	public boolean showNeutral;
	public int neutralTextRes = R.string.filter_invert;
	
	public MultiChoiceDialog(Activity activity, Callback callback, int titleRes, int negativeTextRes, boolean showNeutral) {
		this.activity = activity;
		this.callback = callback;
		this.titleRes = titleRes;
		this.negativeTextRes = negativeTextRes;
		this.showNeutral = showNeutral;
	}
	
	/**
	 * Defaults to the clear label on the negative button, with the neutral button shown.
	 */
	public MultiChoiceDialog(Activity activity, Callback callback, int titleRes) {
		this(activity, callback, titleRes, R.string.filter_clear, true);
	}

	/**
	 * Needs show() to have run first, because items is only set there. It flips every flag, so a
	 * and b checked out of a, b, c leaves only c checked; the change is then reported to the
	 * callback if one is set.
	 */
	public void invertSelection() {
		for (int i = 0; i < items.length; i++) {
			items[i].checked = !items[i].checked;
		}
		
		if (callback != null) {
			callback.onItemsChanged(items);
		}
	}

	public void show() {
		LabelItem[] xitems = callback.getItems();
		// Only the array is copied; the LabelItem objects are shared with the callback, so row
		// taps and inversion change the callback's items too.
		this.items = Arrays.copyOf(xitems, xitems.length);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		CharSequence[] labels = new CharSequence[items.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = items[i].label;
		}
		
		boolean[] checks = new boolean[items.length];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = items[i].checked;
		}

		builder.setMultiChoiceItems(labels, checks, this);
		
		builder.setPositiveButton(R.string.filter_selected_save, new ActionClickListener(this));
		builder.setNegativeButton(negativeTextRes, new ConfirmListener(this));
		
		if (showNeutral) {
			builder.setNeutralButton(neutralTextRes, new DialogConfirmListener(this));
		}
		
		builder.setTitle(activity.getString(titleRes));
		
		AlertDialog dialog = builder.create();
		dialog.show();

		try {
			// Layout failures here are only logged; the dialog is already showing.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			for (int i = 0; i < BUTTON_IDS.length; i++) {
				Button btn = dialog.getButton(BUTTON_IDS[i]);
				btn.setEllipsize(TextUtils.TruncateAt.END);
				btn.setMaxLines(1);
				btn.setAllCaps(false);
				
				LinearLayout parent = ((LinearLayout) btn.getParent());
				parent.setOrientation(LinearLayout.HORIZONTAL);
			}
		} catch (Exception ex) {
			StringBuilder sb = new StringBuilder().append("Error: ");
			TextBuilders.appendExceptionMessage(ex, sb);
			Log.e(getClass().getName(), sb.toString());
		}
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index; it matches items because labels and checks were built in the
		// same order.
		items[which].checked = isChecked;
	}
}
