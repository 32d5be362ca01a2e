/*
 * Date field fragment. Touching the text opens a DateDialog seeded with the selected date or
 * today, and the today button sets today directly. Both paths store the date through setDate and
 * then report it to a DateChangeListener parent fragment or activity. setDateFromValue loads an
 * initial compact int date and hint, and it must follow initViews because it touches the views.
 * selectedDate stays null until a date is set, and validate fails while DateUtils.toCompactInt
 * rejects the current value.
 */
package com.vj.cats.ui.view;

import com.vj.moneya.R;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.joda.time.LocalDateTime;

import unnamed.BaseFragment;
import unnamed.DateDialog;
import unnamed.DateUtils;
import unnamed.TextBuilders;
import unnamed.ViewIds;
import androidx.core.content.ContextCompat;

public class DateFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

    public static interface DateChangeListener {
        void onDateChanged(DateFragment frag, LocalDateTime date);
    }

    public ImageView iconView;
    public EditText dateEdit;
    public TextView todayButton;
    public TextView todayLabel;

    /**
     * Captured once when the fragment object is built. The dialog default, the today button and
     * the today label all use that moment for the fragment's lifetime.
     */
    public LocalDateTime today = DateUtils.today();
    public LocalDateTime selectedDate = null;
    public boolean todayHidden;
    public boolean showHint;
    public int hintRes;

    public DateDialog.DateSetListener pickerListener = new DateDialog.DateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The date is stored before listeners are notified, so a listener calling getDate sees
            // the new value.
            LocalDateTime calendar = DateUtils.ofDate(year, monthOfYear, dayOfMonth);
            updateDate(DateFragment.this, calendar);
            notifyListener(calendar);
        }

        @Override
        public void onCancelled() {
        }

    };

    public static void updateDate(DateFragment fragment, LocalDateTime date) {
        fragment.setDate(date);
    }

    public void setDateFromValue(int billDate, int hintLabel) {
        hintRes = hintLabel;
        dateEdit.setHint(hintRes);
        // Values up to 1000 mean no stored date. selectedDate is left as it was, the today button
        // shows unless todayHidden is set, and the today label is hidden.
        if (billDate > 1000) {
            setDate(DateUtils.fromCompactInt(billDate));
        } else {
            if (todayHidden) {
                todayButton.setVisibility(View.GONE);
            } else {
                todayButton.setVisibility(View.VISIBLE);
            }
            todayLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        iconView = findView(ViewIds.cat_date_imageView_icon, iconView);
        dateEdit = findView(ViewIds.cat_date_edittext_date, dateEdit);
        dateEdit.setOnTouchListener(this);
        todayButton = (TextView) rootView.findViewById(ViewIds.cat_date_edittext_today);
        todayButton.setOnClickListener(this);
        todayLabel = findView(ViewIds.cat_date_edittext_today_label, todayLabel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.details_date_frag;
    }

    public LocalDateTime getDate() {
        return selectedDate;
    }

    /**
     * Any exception from DateUtils.toCompactInt marks the field invalid and shows the hint text as the
     * error.
     */
    public boolean validate() {
        boolean valid = false;
        try {
            DateUtils.toCompactInt(selectedDate);
            valid = true;
        } catch (Exception e) {
            dateEdit.setError(getString(hintRes));
            dateEdit.requestFocus();
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        if (v == dateEdit) {
            LocalDateTime c = (selectedDate == null ? today : selectedDate);
            DateDialog dpd = new DateDialog(getHostActivity(), pickerListener, c.getYear(), c.getMonthOfYear(), c.getDayOfMonth());
            dpd.show();
        } else if (v == todayButton) {
            this.setDate(today);
            notifyListener(today);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        onClick(v);
        return true;
    }

    public void setIconAndDate(int date, int label, int drawable) {
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawable));
        setDateFromValue(date, label);
    }

    public final void notifyListener(LocalDateTime date) {
        try {
            // A parent fragment that implements the listener takes priority over the activity; if
            // neither does, nobody is notified. Listener exceptions are caught here so the
            // caller's flow continues.
            if (getParentFragment() instanceof DateChangeListener) {
                final DateChangeListener e = (DateChangeListener) getParentFragment();
                e.onDateChanged(this, date);
            } else if (getActivity() instanceof DateChangeListener) {
                final DateChangeListener e = (DateChangeListener) getActivity();
                e.onDateChanged(this, date);
            }
        } catch (Exception e) {
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("fireOnDateChanged error: "));

        }

    }

    public final void setDate(LocalDateTime c) {
        selectedDate = c;
        final String formattedDate = DateUtils.formatFull(selectedDate);
        dateEdit.setText(formattedDate);
        dateEdit.setError(null);
        // Setting any date hides the today button, and only setDateFromValue with no date shows it
        // again.
        todayButton.setVisibility(View.GONE);
        // showHint takes precedence and shows the hint text. Otherwise equals compares every
        // LocalDateTime field, time of day included, so the today label appears only on an exact
        // match with the stored today. c must be non-null on that path, since equals is called on
        // it.
        if (showHint) {
            todayLabel.setVisibility(View.VISIBLE);
            todayLabel.setText(hintRes);
        } else if (selectedDate.equals(today)) {
            todayLabel.setVisibility(View.VISIBLE);
            todayLabel.setText(R.string.period_today);
        } else {
            todayLabel.setVisibility(View.GONE);
        }
    }

}
