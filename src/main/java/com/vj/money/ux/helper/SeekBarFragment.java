/*
 * Shows a four-step period picker: a seek bar with positions 0 to 3, four tappable option texts,
 * an icon, a label, an optional lock icon and a text showing the chosen period's label. initViews
 * looks the views up, then bind or bindWithOptions supplies the icon, label, per-period labels and
 * the PeriodListener. A user drag on the bar or a tap on an option goes through selectPeriod,
 * which moves the bar and updates the selection text, and then the listener gets the index.
 * controlsEnabled gates option taps, and setControlsEnabled also enables or disables the seek bar.
 */
package com.vj.money.ux.helper;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vj.moneya.R;

import unnamed.BaseFragment2;

public class SeekBarFragment extends BaseFragment2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * After initViews its range is 0 to 3, and its progress is the period that getSelectedPeriod
	 * returns.
	 */
	public SeekBar seekBar;
	public TextView optionView0, optionView1, optionView2, optionView3;

	public TextView labelView;
	public ImageView iconView;
	public TextView selectionTextView;
	public ImageView lockIconView;

	/**
	 * textOptions needs at least four entries; bind first empties the four option texts, which are
	 * refilled here with their compound drawables removed.
	 */
	public void bindWithOptions(int iconRes, int labelRes, boolean locked, PeriodListener listener,
			String[] periodLabels, String[] textOptions) {
		bind(iconRes, labelRes, locked, listener, periodLabels);
		optionView0.setText(textOptions[0]);
		optionView1.setText(textOptions[1]);
		optionView2.setText(textOptions[2]);
		optionView3.setText(textOptions[3]);

		optionView0.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		optionView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		optionView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		optionView3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Labels for periods 0 to 3. They stay null until bind, so selectPeriod fails if it runs
	 * before bind.
	 */
	public String[] periodLabels = null;
	public PeriodListener listener;
	public boolean controlsEnabled = true;

	public void selectPeriod(int period) {
		// A programmatic setProgress reports fromUser as false, so onProgressChanged does not
		// notify the listener a second time.
		seekBar.setProgress(period);

		// Aligns the label toward its place on the bar: 0 left, 1 and 2 centred, 3 right. Example:
		// selectPeriod(3) moves the bar to the end and right-aligns periodLabels[3];
		// selectPeriod(4) throws.
		switch (period) {
		case 0:
			selectionTextView.setText(periodLabels[0]);
			selectionTextView.setGravity(Gravity.LEFT);
			break;
		case 1:
			selectionTextView.setText(periodLabels[1]);
			selectionTextView.setGravity(Gravity.CENTER);
			break;
		case 2:
			selectionTextView.setText(periodLabels[2]);
			selectionTextView.setGravity(Gravity.CENTER);
			break;
		case 3:
			selectionTextView.setText(periodLabels[3]);
			selectionTextView.setGravity(Gravity.RIGHT);
			break;
		default:
			throw new IllegalArgumentException("Invalid period supplied.");
		}
	}

	@Override
	public void initViews() {
		// Goes through findViewById below, which makes this fragment each view's click listener;
		// onClick ignores all but the four option views.
		iconView = findViewById(R.id.seekBarImageIcon, iconView);
		labelView = findViewById(R.id.seekBarTextLabel, labelView);
		lockIconView = findViewById(R.id.seekBarImageIconLock, lockIconView);

		// the selection label and the seek bar get no click listener
		selectionTextView = super.findView(R.id.seekBarTextSelection, selectionTextView);

		optionView0 = findViewById(R.id.seekBarTextView0, optionView0);
		optionView1 = findViewById(R.id.seekBarTextView1, optionView1);
		optionView2 = findViewById(R.id.seekBarTextView2, optionView2);
		optionView3 = findViewById(R.id.seekBarTextView3, optionView3);

		seekBar = super.findView(R.id.seekBar, seekBar);
		// Ends with max 3, giving the four positions that match the option views and periodLabels.
		seekBar.setMax(0);
		seekBar.setMax(3);

		seekBar.setOnSeekBarChangeListener(this);
	}

	public int getSelectedPeriod() {
		return seekBar.getProgress();
	}

	@Override
	public int getLayoutId() {
		return R.layout.seekbar_selector_frag;
	}

	public boolean hideIcon = false;

	@Override
	public void onClick(View view) {
		if (!controlsEnabled)
			return;
		// Stays 3 only for optionView3; any view that is not one of the four options returns
		// before anything is selected.
		int index = 3;
		if (view == optionView0)
			index = 0;
		else if (view == optionView1)
			index = 1;
		else if (view == optionView2)
			index = 2;
		else if (view != optionView3)
			return;

		// Selects before notifying, so a listener calling getSelectedPeriod gets the new index.
		selectPeriod(index);
		if (listener != null) {
			listener.onPeriodSelected(index);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Skips the change caused by selectPeriod's own setProgress.
		if (!fromUser)
			return;
		selectPeriod(progress);
		if (listener != null) {
			listener.onPeriodSelected(progress);
		}
	}

	/**
	 * Uses the views set in initViews, so initViews must run first; hideIcon has to be set before
	 * this call to take effect.
	 */
	public void bind(int iconRes, int labelRes, boolean lockIcon, PeriodListener listener, String[] periodLabels) {
		this.periodLabels = periodLabels;
		this.listener = listener;

		iconView.setImageResource(iconRes);
		labelView.setText(labelRes);
		if (lockIcon)
			lockIconView.setVisibility(View.VISIBLE);
		else
			lockIconView.setVisibility(View.GONE);

		optionView0.setText("");
		optionView1.setText("");
		optionView2.setText("");
		optionView3.setText("");

		if (hideIcon) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Call to enable/disable the seekbar and period selectors (text views).
	 * 
	 * @param enabled
	 *            - true to enable controls. false otherwise.
	 */
	public void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
		// Only the seek bar is disabled as a widget; option views stay clickable and are held back
		// by the flag check in onClick.
		seekBar.setEnabled(enabled);
	}

	// Looks the view up in the root layout and makes this fragment its click listener.
	public <T> T findViewById(int resId, T previous) {
		// rootView must already be inflated; the cast is unchecked, so a mismatched type fails
		// where the result is assigned.
		View view = rootView.findViewById(resId);
		view.setOnClickListener(this);
		return (T) view;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	public static interface PeriodListener {
		void onPeriodSelected(int selected);
	}
}
