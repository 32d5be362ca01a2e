/*
 * Edits one recurring bill definition, a RepeatingBillItem, and regenerates its bills after each
 * save. loadRecurrence fills the inherited recurrence field from storage or with a blank item, and
 * the other overrides read and cast that same field. Saving calls ensureBillSaved first, so the
 * owner contact has a stored id before the definition is inserted or updated.
 * RecurringBillGenerator then builds the bills for the definition's id. isEndReached compares the
 * edited item with its stored copy field by field.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

import unnamed.Account;
import unnamed.AppUtils;
import unnamed.ArrayRes;
import unnamed.BaseScheduledItem;
import unnamed.LayoutRes2;
import unnamed.RecurBillEditActivity;
import unnamed.RecurringBillGenerator;
import unnamed.RepeatingBillItem;
import unnamed.SingleChoiceDialog;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class RecurDetailsForBillsActivity extends RecurBillEditActivity {
    /**
     * Injected generator; persistRecurrence and setEntityFlag both call generateForInstance with
     * the definition's id after writing it.
     */
    @Inject public RecurringBillGenerator detailsPresenter;

    @Override
    public int getTitleResId2() {
        return R.string.recur_details_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recur_detail_activit;
    }

    @Override
    public String getEndBeforeStartMessage() {
        return getString(R.string.bill_err_end_dt);
    }

    @Override
    public boolean isScheduleOk() {
        // Passes when at least one bill exists for the definition's id; zero bills gives false.
        Cursor occurrences = getComponent().getBillDao().queryByRecurrence(((RepeatingBillItem) recurrence).id);
        int i = occurrences.getCount();
        occurrences.close();
        return i > 0;
    }

    @Override
    public void persistRecurrence() {
        // The owner contact is stored first so the item passed to insertBill carries a real owner
        // id.
        ensureBillSaved();
        // save bill recurrence
        ((RepeatingBillItem) recurrence).id = getComponent().getSessionModule().insertBill((RepeatingBillItem) recurrence,
                getComponent().getAccountId());
        // The id returned by insertBill has been written back into the item, so bills are
        // generated for the new row.
        detailsPresenter.generateForInstance(((RepeatingBillItem) recurrence).id); // generate bills
    }

    @Override
    public boolean isFormValid() {
        RepeatingBillItem item = (RepeatingBillItem) recurrence;
        // A new item starts with an empty account name and no category, so it fails until both are
        // filled in and repeatEvery is positive.
        return item.categoryId > 0 && item.owner != null && StringUtils.isNotBlank(item.owner.name) && recurrence.repeatEvery > 0;
    }

    @Override
    public void setEntityFlag(Boolean multiAccount) {
        ensureBillSaved();
        // Writes the definition with the given flag, then regenerates its bills from the stored
        // id.
        getComponent().getSessionModule().updateBill((RepeatingBillItem) recurrence, multiAccount);
        detailsPresenter.generateForInstance(((RepeatingBillItem) recurrence).id); // generate bills
    }

    @Override
    public BaseScheduledItem loadRecurrence(long contactId) {
        // A positive recurrence id loads the stored definition; otherwise a new item is built with
        // amount 0, an account with id -1 and an empty name, the value getIsMultiCurr returns for
        // the current account, and -1.
        if(getRecurId() > 0) {
            recurrence = getComponent().getSessionModule().getBill(getRecurId());
        } else {
            long start = getComponent().getCurrencyDao().getIsMultiCurr(
                    getComponent().getAccountId());
            recurrence = new RepeatingBillItem(0d, new Account(-1L, ""), start, -1L);
        }
        return recurrence;
    }

    @Override
    public boolean isEndReached() {
        RepeatingBillItem e = getComponent().getSessionModule().getBill(((RepeatingBillItem) recurrence).id);
        RepeatingBillItem current = (RepeatingBillItem) recurrence;
        // True only when every compared field matches; amounts are compared by absolute value, so
        // 50 and -50 count as equal.
        return current.owner.id == e.owner.id &&
                current.categoryId == e.categoryId &&
                current.repeatEvery == e.repeatEvery &&
                Math.abs(current.amount) == Math.abs(e.amount) &&
                current.currencyId == e.currencyId &&
                current.repeat == e.repeat &&
                current.slot == e.slot &&
                current.ref == e.ref;
    }

    public final void ensureBillSaved() {
        // An owner id below 1, such as the -1 of a new item, means the contact is not stored yet;
        // its new id is written back, and any failure is rethrown as an unchecked exception.
        if (((RepeatingBillItem) recurrence).owner.id < 1l) {
            try {
                ((RepeatingBillItem) recurrence).owner.id = getComponent().getSessionModule().insertContact(
                        ((RepeatingBillItem) recurrence).owner, getComponent().getAccountId());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.recurbill_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while saving is logged and reported to the user, and the screen stays open.
        // The method always reports the item as handled.
        try {
            // Items other than save go to the parent handler.
            if (item.getItemId() != ViewIds.menuRecurBillSave) {
                return super.onOptionsItemSelected(item);
            }
            saveWithCallback(confirmCallback);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) {
            }
            // The saving flag is cleared after a failure so another save can be attempted.
            saving = false;
            AppUtils.showToast(this, getString(R.string.error_save), Toast.LENGTH_LONG);
        }
        return true;
    }

    @Override
    public void showDeleteOptions(SingleChoiceDialog.OnOptionSelectedListener listener) {
        // Offers the choices from the bill_rpt_save array, titled with the string of the same
        // name, and hands the chosen option to the given listener.
        SingleChoiceDialog dlg = new SingleChoiceDialog(this, listener,
                getResources().getStringArray(ArrayRes.bill_rpt_save),
                getString(R.string.bill_rpt_save));
        dlg.show2();
    }
}
