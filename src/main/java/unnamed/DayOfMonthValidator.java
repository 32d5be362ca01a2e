/*
 * After the base validation, rejects values outside 1 to 31 when the activity repeats on a day of
 * month, showing a toast and marking the every input invalid. Otherwise a valid value is stored as
 * repeatEvery and the next date is recalculated, which is skipped while the activity is saving.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public class DayOfMonthValidator extends MinOneValidator {
	public final RecurBillEditActivity owner;

	public DayOfMonthValidator(RecurBillEditActivity activity, TextView input, Context context) {
		super(input, context);
		this.owner = activity;
	}

	@Override
	public void validate(TextView view, String finalText) {
		super.validate(view, finalText);
		final int iVal = (Integer) this.value;
		if (RecurBillEditActivity.repeatsOnDayOfMonth(owner)) {
			if (iVal < 1 || iVal > 31) {
				AppUtils.showToast(owner, "Enter a value between 1 to 31, for day of month.", 0);
				setValid(false, owner.everyInput);
				return;
			}
		}
		if (!this.valid ){
			return;
		}
		if (!owner.saving) {
			owner.recurrence.repeatEvery = (Integer)this.value;
			owner.recalcNextDate();
		}
	}

}
