/*
 * Base screen for editing how a bill repeats: next due date, interval, repeat kind, an end (a
 * count, an until date or none) and a switch that stops the schedule. The entity comes from saved
 * state or the intent, or is loaded by id in onResume. onDelayedLoad fills the form from it, and
 * readFormIntoEntity copies the form back before saving or saving state. Saving validates first,
 * then either persists directly or returns the entity to the caller, depending on the
 * storeNgenerate extra; existing active schedules pass through a delete-options dialog first.
 * Subclasses supply loading, persistence and validation.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public abstract class RecurBillEditActivity extends BaseTabActivity implements ItemTypeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String 
		STATE_NEXT_DATE = "dtNext",
		STATE_END_DATE = "dtEnd",
		RECURRENCE_KEY = "recurrEntity";
	
	/**
	 * countValue is the count shown for the count end option. repeatIndex is the position of the
	 * selected Repeat constant and is kept in step with the spinner.
	 */
	public int countValue = 1, repeatIndex = 0;
	/**
	 * True while onDelayedLoad fills the form, so recalcNextDate does not overwrite the loaded
	 * next date.
	 */
	public boolean loading = false;
	public LocalDateTime today = DateUtils.today();

	public Spinner repeatSpinner;
	public EditText everyInput;
	public Button nextDateButton, repeatEndButton;
	public TextView forecastText, forecastDateText;
	
	public LinearLayout repeatsLabelLayout;
	public RadioButton countRadio, untilRadio, foreverRadio;
	public TextView countText;
	
	public Switch disableSwitch;

	/**
	 * ref holds the end rule. 1 to 99999 is a count. An eight-digit value is an until date in
	 * DateUtils compact-int form. Anything else means no end. slot holds the next date in the same
	 * compact form.
	 */
	public BaseScheduledItem recurrence;
	public LocalDateTime nextDate, endDate;
	public MinOneValidator textWatcher;
	public Button viewSettingButton;
	public boolean saving = false;
	@Inject	public AppManifest appSettings;
	@Inject public Analytics analytics2;
	
	/**
	 * A picked next date is applied without comparing it to the end date; validateEndDate makes
	 * that comparison on save.
	 */
	public DateDialog.DateSetListener nextDateListener = new DateDialog.DateSetListener() {
		@Override
		public void onDateSet(DatePicker source, int year, int monthInc1, int day) {
			LocalDateTime dtNext = DateUtils.ofDate(year, monthInc1, day);
			applyNextDate(RecurBillEditActivity.this, dtNext);
		}

		@Override
		public void onCancelled() {

		}
	};

	public static boolean applyNextDate(RecurBillEditActivity activity, LocalDateTime dtNext) {
		activity.nextDate = dtNext;
		activity.nextDateButton.setText(DateUtils.formatFull(activity.nextDate));
		return true;
	}

	public DateDialog.DateSetListener endDateListener = new DateDialog.DateSetListener() {
		@Override
		public void onDateSet(DatePicker source, int year, int monthInc1, int day) {
			LocalDateTime dtEnd = DateUtils.ofDate(year, monthInc1, day);
			endDate = dtEnd;
			repeatEndButton.setText(DateUtils.formatFull(endDate));
			// When the chosen end is before the next date, a toast is shown and the picker
			// reopens; the rejected end date stays set in the meantime.
			if(dtEnd.isBefore(nextDate)) {
				AppUtils.showToast(asActivity(), getEndBeforeStartMessage(), Toast.LENGTH_LONG);
				showEndDatePicker();
			}
		}

		@Override
		public void onCancelled() {

		}
	};

	public static BaseTabActivity prepareFor(RecurBillEditActivity activity) {
		activity.asActivity();
		return activity;
	}

	public final BaseTabActivity asActivity() {
		return (BaseTabActivity) this;
	}

	public CompletionListener confirmCallback = new CompletionListener() {
		@Override
		public void onComplete() {
			finishWithResult(RESULT_OK);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton view, boolean bool) {
		everyInput.setEnabled(!bool);
		repeatSpinner.setEnabled(!bool);
		
		nextDateButton.setEnabled(!bool);
		repeatEndButton.setEnabled(!bool);
		
		countRadio.setEnabled(!bool);
		untilRadio.setEnabled(!bool);
		foreverRadio.setEnabled(!bool);
		countText.setEnabled(!bool);
		
	}

	@Override
	public void onClick(View view) {
		if (view == nextDateButton) {
			showNextDatePicker();
		} else if (view == repeatEndButton) {
			showEndDatePicker();
		} else if (view == viewSettingButton) {
			startActivity(new Intent(this, ((MoneyNavigator)appSettings).getPreferencesClass()));
		} else if (view == countRadio) {
			// Each end option redraws the option row. Count reuses the last count, until passes
			// the end date as a compact int so the date branch is chosen, and forever passes 0.
			updateRepeatOptions(countValue);
		} else if (view == untilRadio) {
			updateRepeatOptions(DateUtils.toCompactInt(endDate));
		} else if (view == foreverRadio) {
			updateRepeatOptions(0);
		} else if(view == countText) {
			TextInputDialog.Listener l = new TextInputDialog.Listener() {

				@Override
				public void onConfirm(String value) {
					// Non-numeric input counts as 0 and, like any value below 1, is rejected with
					// a toast; for example, "3" sets the count to 3 and updates its label.
					int newValue;
					try {
						newValue = Integer.parseInt(value);
					} catch(NumberFormatException e) {
						newValue = 0;
					}
					if(newValue < 1) {
						AppUtils.showToast(prepareFor(RecurBillEditActivity.this), getString(R.string.warn_invalid_no_min1), Toast.LENGTH_SHORT);
					} else {
						countValue = newValue;
						countText.setText(getString(R.string.bill_ends_count, newValue));
					}					
				}

				@Override public void onCancel() {					
				}
			};
			new NumberInputField(this, R.string.bill_ends_count_title, R.string.bill_ends_count_label, String.valueOf(countValue), l).show();
		}

	}

	/**
	 * loadRecurrence supplies the entity for an id. persistRecurrence and setEntityFlag store it
	 * directly on the storeNgenerate path. The remaining hooks validate the form and the schedule
	 * and supply the end-before-start message.
	 */
	public abstract BaseScheduledItem loadRecurrence(long id);

	public abstract void persistRecurrence();
	public abstract void setEntityFlag(Boolean flag);
	public abstract boolean isFormValid();
	public abstract boolean isScheduleOk();
	public abstract void showDeleteOptions(SingleChoiceDialog.OnOptionSelectedListener listener);
	public abstract boolean isEndReached();
	public abstract String getEndBeforeStartMessage();

    @Override
    public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Saved state takes precedence over the intent extra. The dates restored here are
		// recomputed in onDelayedLoad from the entity, which onSaveInstanceState filled from the
		// form.
		if(bundle != null) {
			nextDate = getDateTime(bundle, STATE_NEXT_DATE);
			endDate = getDateTime(bundle, STATE_END_DATE);
			recurrence = (BaseScheduledItem) bundle.getSerializable(RECURRENCE_KEY);
		} else if(getIntent() != null) {
			recurrence = (BaseScheduledItem) getIntent().getSerializableExtra(RECURRENCE_KEY);
		}
		// today is refreshed on every create, so new schedules count from the current date.
		today = DateUtils.today();
		
		bindViews();
	}

	public void bindViews() {
		repeatsLabelLayout = findView(ViewIds.billEditLayoutRepeatsLabel, repeatsLabelLayout);
		everyInput = findView(ViewIds.billEditTextEvery, everyInput);
		repeatSpinner = findView(ViewIds.billEditSpinnerRepetition, repeatSpinner);
		nextDateButton = findView(ViewIds.billEditButtonNextDate, nextDateButton);
		repeatEndButton = findView(ViewIds.billEditButtonRepeatEnd, repeatEndButton);

		forecastText = findView(ViewIds.recur_detail_text_forecast_setting, forecastText);
		forecastDateText = findView(ViewIds.recur_detail_text_forecast_date, forecastDateText);

		viewSettingButton = findView(ViewIds.recur_detail_text_view_setting, viewSettingButton);
		viewSettingButton.setOnClickListener(this);
		
		countRadio = findView(ViewIds.recurFragRadioCount, countRadio);
		untilRadio = findView(ViewIds.recurFragRadioUntil, untilRadio);
		foreverRadio = findView(ViewIds.recurFragRadioForever, foreverRadio);
		countText = findView(ViewIds.recurFragTextCount, countText);
		
		disableSwitch = findView(ViewIds.recurFragSwitchDisable, disableSwitch);
		
		countRadio.setOnClickListener(this);
		untilRadio.setOnClickListener(this);
		foreverRadio.setOnClickListener(this);
		countText.setOnClickListener(this);
		
		disableSwitch.setOnCheckedChangeListener(this);

		nextDateButton.setOnClickListener(this);
		repeatEndButton.setOnClickListener(this);

		new SpinnerSelectionListener(this, repeatSpinner);
		// The validator is kept in textWatcher so validateAndSave can re-run it on the typed
		// interval.
		textWatcher = new DayOfMonthValidator(this, everyInput, this);
		everyInput.addTextChangedListener(textWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		//ensure freq contraint
		if(recurrence == null) recurrence = loadRecurrence(getRecurId());
		// Intervals below 1 are raised to 1; for example, 0 becomes 1.
		if(recurrence.repeatEvery < 1) recurrence.repeatEvery = 1;
		if(recurrence.hasPositiveRef()) {
			countValue = recurrence.ref;
		} else {
			countValue = 1;
		}
		onDelayedLoad();
		onItemType(recurrence.type);
	}

	@Override
	public void onDelayedLoad() {
		// Set before selectRepeat, whose spinner selection may lead into setRepeatIndex;
		// recalcNextDate does nothing while this is true.
		loading = true;
		// A new entity without an eight-digit slot gets a next date one month from today and a
		// day-of-month repeat. Otherwise the stored repeat and slot date are used.
		if(recurrence.id <= 0 && !BaseScheduledItem.isEightDigit(recurrence.slot)) {
			nextDate = today.plusMonths(1);
			selectRepeat(Repeat.DAYOFMONTH);
		} else {
			selectRepeat(recurrence.repeat);
			nextDate = DateUtils.fromCompactInt(recurrence.slot);
		}

		// Without a valid ref, the end date defaults to one interval after the next date, which
		// gives the until picker a starting value.
		if(recurrence.hasValidRef()) {
			endDate = DateUtils.fromCompactInt(recurrence.ref);
		} else {
			endDate = AppUtils.computeNextDate(nextDate, recurrence.repeatEvery, recurrence.repeat);
		}

		everyInput.setText(Integer.toString(recurrence.repeatEvery));

		nextDateButton.setText(DateUtils.formatFull(nextDate));
		updateRepeatOptions(recurrence.ref);
		loading = false;

		Resources rs = getResources();
		String[] forecastLabels = rs.getStringArray(ArrayRes.rpt_bills_forcast);
		String[] forecastValues = rs.getStringArray(ArrayRes.rpt_bills_forcast_values);
		int forecastRange = ((AppSettings) settings).getForecastMode();
		String forcastSel = String.valueOf(forecastRange);
		// If the stored forecast mode is not in the values array, label entry 3 is shown. The date
		// line still adds the mode to today in months; for example, mode 6 shows today plus six
		// months.
		int index = 3;//fallback entry when no value matches
		for(int i = 0; i < forecastValues.length; i++) {
			if(forecastValues[i].equals(forcastSel)) {
				index = i;
				break;
			}
		}
		forecastText.setText(getString(R.string.recur_forecast_period_is, forecastLabels[index]));
		String dateStr = DateUtils.formatFull(today.plusMonths(forecastRange));
		forecastDateText.setText(getString(R.string.recur_forecast_period_date, dateStr));

		// setChecked fires no listener when the value does not change, so enabling the controls is
		// applied explicitly.
		disableSwitch.setChecked(recurrence.stopped);
		onCheckedChanged(disableSwitch, disableSwitch.isChecked());
		// Only saved entities, with an id above 0, offer the stop switch.
		if(recurrence.id > 0) {
			disableSwitch.setVisibility(View.VISIBLE);
		}else {
			disableSwitch.setVisibility(View.GONE);
		}
	}

    /**
     * Finds the position by scanning Repeat.values(), so the spinner entries must follow the
     * enum's declaration order. A repeat with no match leaves the selection unchanged.
     */
    public final void selectRepeat(Repeat repeat) {
        Repeat[] repeats = Repeat.values();
        for(int i = 0; i < repeats.length; i++) {
            if(repeats[i] == repeat) {
                repeatSpinner.setSelection(i);
                repeatIndex = i;
                break;
            }
        }
    }
	
	@Override public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// The form is copied into the entity first, so the serialized recurrence holds the choices
		// shown on screen.
		readFormIntoEntity();
		putDateTime(state, nextDate, STATE_NEXT_DATE);
		putDateTime(state, endDate, STATE_END_DATE);
		state.putSerializable(RECURRENCE_KEY, recurrence);
	}

	@Override
	public void onItemType(AbstractItem.Type type) {
		applyTypeColors(type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public RecurBillDao getRecurrenceDao() {
		return getComponent().getSessionModule();
	}

	public long getRecurId() {
		return this.getIntent().getLongExtra("recurId", -1L);
	}

	/**
	 * With storeNgenerate, the flag is stored through the subclass. Otherwise the entity carries
	 * the flag back to the caller as a result extra. Any error while reading the extra counts as
	 * false.
	 */
	public void finishWithFlag(Boolean flag) {
		boolean saveAndGen = false;
		try {
			saveAndGen = getIntent().getBooleanExtra("storeNgenerate", false);			
		} catch(Exception ignore){}
		if(saveAndGen) {
			setEntityFlag(flag);
			AppUtils.showToast(this, getString(R.string.recur_details_updated), Toast.LENGTH_SHORT);
		} else {
			Intent data = new Intent();
			recurrence.flagged = flag;
			data.putExtra(RECURRENCE_KEY, recurrence);
			setResult(RESULT_OK, data);				
		}
		finish();
	}
	
	/**
	 * Takes the same two paths as finishWithFlag, but persists the whole entity, and sets flagged
	 * to null in the returned result.
	 */
	public void finishWithResult() {
		boolean saveAndGen = false;
		try {
			saveAndGen = getIntent().getBooleanExtra("storeNgenerate", false);			
		} catch(Exception ignore){}
		if(saveAndGen) {
			persistRecurrence();
			AppUtils.showToast(this, getString(R.string.recur_details_saved), Toast.LENGTH_SHORT);
		} else {
			Intent data = new Intent();
			recurrence.flagged = null;
			data.putExtra(RECURRENCE_KEY, recurrence);
			setResult(RESULT_OK, data);				
		}
		finish();
	}
	
	/**
	 * repeatIndex must lie within Repeat.values(); setRepeatIndex does not check it.
	 */
	public final boolean isDayOfMonthRepeat() {
		return Repeat.values()[repeatIndex] == Repeat.DAYOFMONTH;
	}

	public static boolean repeatsOnDayOfMonth(RecurBillEditActivity activity) {
		return activity.isDayOfMonthRepeat();
	}
	
	public void showNextDatePicker() {
		// nextDate must be non-null here. Joda months are 1-based, matching the listener's
		// monthInc1.
		DateDialog dateFragment = new DateDialog(this, nextDateListener, nextDate.getYear(), nextDate.getMonthOfYear(), nextDate.getDayOfMonth());
		dateFragment.show();
	}
	
	public void showEndDatePicker() {
		// If there is no end date yet, the picker opens at one month from today.
		if(endDate == null) {
			endDate = today.plusMonths(1);
		}
		DateDialog dateFragment = new DateDialog(this, endDateListener, endDate.getYear(), endDate.getMonthOfYear(), endDate.getDayOfMonth());
		dateFragment.show();
	}
	
	/**
	 * For a stopped schedule only the stopped flag is written; slot, ref and repeat keep their
	 * previous values.
	 */
	public final void readFormIntoEntity() {
		recurrence.stopped = disableSwitch.isChecked();
		if(!recurrence.stopped) {
			recurrence.slot = DateUtils.toCompactInt(nextDate);
			if(countRadio.isChecked()) {
				recurrence.ref = countValue;
			} else if(untilRadio.isChecked()) {
				recurrence.ref = DateUtils.toCompactInt(endDate);
			} else {
				recurrence.ref = 0;
			}
			recurrence.repeat = Repeat.values()[repeatIndex];
		}
	}
	
	public void saveWithCallback(CompletionListener callback) {
		saving = true;
		readFormIntoEntity();
		boolean endValid = true;

		// The count option rejects counts below 1, the until option compares dates and the forever
		// option needs no check. The subclass form check runs only after these pass.
		if(countRadio.isChecked()) {
			if(countValue < 1) {
				AppUtils.showMessage(this, getString(R.string.warn_invalid_no), null);
				endValid = false;
			}
		} else if(untilRadio.isChecked()) {
			endValid = validateEndDate();
		}
		if(endValid && isFormValid()) {
			validateAndSave(callback);
		}
		saving = false;
	}

	public final void validateAndSave(CompletionListener callback) {
		//form repeatEvery is typed in, but not validated.
		textWatcher.validate(everyInput, everyInput.getText().toString());
		if(textWatcher.valid) {
			if(validateEndDate()) {
				// A new entity (id below 1) finishes at once. An existing, active entity whose
				// schedule is ok and whose end is not yet reached gets the delete-options dialog.
				// Everything else finishes with flag false and then completes the callback.
				if(recurrence.id < 1) {
					finishWithResult();
				} else {
					if(!recurrence.stopped && isScheduleOk() && !isEndReached()) {
						confirmDelete(callback);
					} else {
						finishWithFlag(false);
						callback.onComplete();
					}
				}
			}
		}
	}

	public final boolean validateEndDate() {
		// Stopped schedules skip all date checks.
		if(recurrence.stopped) {
			return true;
		}
		nextDate = nextDate;
		nextDateButton.setText(DateUtils.formatFull(nextDate));
		// Fails only with the until option and a next date after the end, for example next 1 March
		// and end 1 February. An existing entity whose end is already reached passes.
		if(untilRadio.isChecked() && nextDate.isAfter(endDate)) {
			if(recurrence.id < 1 || !isEndReached()) {
				AppUtils.showToast(this, getEndBeforeStartMessage(), Toast.LENGTH_SHORT);
				return false;
			}
		}
		return true;
	}

	public void setRepeatIndex(int index) {
		this.repeatIndex = index;
		recalcNextDate();
	}

	public final void recalcNextDate() {
		// Only new entities (id 0 or less) outside loading get a recomputed next date, which is
		// one interval after today for the chosen repeat.
		if(!loading && (recurrence == null || recurrence.id <= 0)) {
			Repeat repeat = Repeat.values()[repeatIndex];
			recurrence.repeat = repeat;
			nextDate = AppUtils.computeNextDate(today, recurrence.repeatEvery, repeat);
			nextDateButton.setText(DateUtils.formatFull(nextDate));
		}		
	}
	
	public final void updateRepeatOptions(int value) {
		// 1 to 99999 picks the count option; for example, 12 shows the count label and hides the
		// end-date button. An eight-digit value picks the until option, and anything else, such as
		// 0, picks forever.
		if(value > 0 && value <= 99999) {
			countText.setText(getString(R.string.bill_ends_count, value));
			countText.setVisibility(View.VISIBLE);
			repeatEndButton.setVisibility(View.GONE);
			countRadio.setChecked(true);
			untilRadio.setChecked(false);
			foreverRadio.setChecked(false);
		} else if(BaseScheduledItem.isEightDigit(value)) {
			//until date selected
			if(recurrence.id < 1) {
				if(nextDate.isAfter(endDate)) {
					endDate = nextDate.plusMonths(1);
				}
			}
			repeatEndButton.setText(DateUtils.formatFull(endDate));
			countText.setVisibility(View.GONE);
			repeatEndButton.setVisibility(View.VISIBLE);
			countRadio.setChecked(false);
			untilRadio.setChecked(true);
			foreverRadio.setChecked(false);
		} else {
			countRadio.setChecked(false);
			untilRadio.setChecked(false);
			foreverRadio.setChecked(true);
			countText.setVisibility(View.GONE);
			repeatEndButton.setVisibility(View.GONE);
		}
	}
	
	public final void confirmDelete(final CompletionListener callback) {
		showDeleteOptions(new SingleChoiceDialog.OnOptionSelectedListener() {
			@Override
			public void onSelected(int which) {
				// Option 0 finishes with flag false and option 1 with flag true, and each records
				// an analytics event. The callback runs after every choice, including any other
				// index.
				switch(which) {
					case 0:
						finishWithFlag(false);
						((AnalyticsTracker) analytics2).track(Analytics.Category.Option1, Analytics.Action.Delete, Analytics.Label.RecurBill);
						break;
					case 1:
						finishWithFlag(true);
						((AnalyticsTracker) analytics2).track(Analytics.Category.Option2, Analytics.Action.Delete, Analytics.Label.RecurBill);
						break;
				}
				callback.onComplete();
			}
		});
	}

}
