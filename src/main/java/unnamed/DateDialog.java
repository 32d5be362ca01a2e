package unnamed;

import com.vj.moneya.R;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * The dialog to grab a date from the user, with the addition of OK/Cancel buttons.
 */
public class DateDialog extends DatePickerDialog implements DialogInterface.OnClickListener {

    public DateSetListener listener;

    public BaseActivity owner;

    public String title;

    /**
     * Creates a date dialog for the given date
     */
    public DateDialog(BaseActivity owner, DateSetListener dateSetListener, int year, int monthOfYear, int dayOfMonth) {
        this(owner, null, dateSetListener, year, monthOfYear, dayOfMonth);
    }

    /**
     * Creates a date dialog for the given date
     */
    public DateDialog(BaseActivity owner, String title, DateSetListener dateSetListener, int year, int monthOfYear, int dayOfMonth) {
        // Callers pass 1-based months, e.g. 3 for March, while DatePickerDialog uses 0-based
        // months, so 2 is passed; onClick adds 1 back. The null callback keeps the built-in
        // handler silent, since the buttons below route to this class.
        super(owner, null, year, (monthOfYear - 1), dayOfMonth);
        this.owner = owner;
        listener = dateSetListener;

        //Match the picker's first day of the week to the setting
        if (Build.VERSION.SDK_INT >= 21) {
            if (((AppPreferences) this.owner.settings).getWeekStartDay() == 2) {
                getDatePicker().setFirstDayOfWeek(2);
            } else {
                getDatePicker().setFirstDayOfWeek(1);
            }
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        if (title != null) {
            setTitle(title);
        }

        //Add OK Button
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.ok), this);

        //Add Cancel Button
        setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);

        this.title = title;
    }

    /**
     * Invoked when OK/Cancel button is clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (which == BUTTON_POSITIVE) {
                //Get the internal DatePicker instance created by DatePickerDialog
                Field f = DatePickerDialog.class.getDeclaredField("mDatePicker");
                f.setAccessible(true);
                DatePicker datePickerDialogInternal = (DatePicker) f.get(this);

                DatePicker newDatePicker = datePickerDialogInternal;
                // Clearing focus commits a value still being typed into the picker's text fields
                // before it is read.
                newDatePicker.clearFocus();
                listener.onDateSet(newDatePicker, newDatePicker.getYear(), (newDatePicker.getMonth() + 1), newDatePicker.getDayOfMonth());
            } else if (which == BUTTON_NEGATIVE) {
                // Only the Cancel button reports a cancel; closing by back or an outside touch
                // calls neither method.
                listener.onCancelled();
            }
        } catch (Exception e) {
            Log.e("DateDialog", new StringBuilder().append("Error while setting date.").append(e.getMessage()).toString());
            throw new RuntimeException(e);
        }
    }

    public interface DateSetListener {

        public void onDateSet(DatePicker view, int year, int month, int day);

        public void onCancelled();

    }

}
