/*
 * Edits a repeating transaction on top of the recurring-bill editor, with the shared recurrence
 * field cast to TxRecord throughout. Loading fetches the stored record by the activity's recur id
 * or starts a blank one. Saving first runs ensureBill to settle the payee, then inserts or updates
 * through the repeat-transaction DAO and asks the injected scheduler to process that one id.
 * Further checks compare the edited record with its stored copy and look for transactions already
 * generated from it, while the menu hides delete and sends save through the base class's
 * saveWithCallback.
 */
package com.vj.money.ux;

import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.datax.TxType;
import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.Account;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseListener;
import unnamed.BaseScheduledItem;
import unnamed.RecurBillEditActivity;
import unnamed.RecurringTxProcessor;
import unnamed.SingleChoiceDialog;
import unnamed.StringUtils;
import unnamed.TxRecord;

public class RecurDetailsForTxsActivity extends RecurBillEditActivity {

    /**
     * Cast to RecurringTxProcessor wherever it is used, so the injected object must be of that
     * type.
     */
    @Inject
    public BaseListener alarmScheduler;

    @Override
    public void persistRecurrence() {
        ensureBill();
        // The account looked up by the record's date supplies its order, which is stored with the
        // new repeat entry as its slot.
        final long slot = getComponent().getAccountDao().getAccount(((TxRecord) recurrence).date).order;
        // The returned id is written back so the scheduler call below, and any later update,
        // address the stored row.
        final long id = ((AppComponent) getComponent()).getRepeatTxDao().addRepeatTx((TxRecord) recurrence, slot);
        ((TxRecord) recurrence).id = id;
        ((RecurringTxProcessor) alarmScheduler).processOne(((TxRecord) recurrence).id);
    }

    @Override
    public boolean isFormValid() {
        // All four must hold: a non-null type2, a positive category, a positive date and a repeat
        // interval of at least 1.
        return ((TxRecord) recurrence).type2 != null
                && ((TxRecord) recurrence).catId > 0
                && ((TxRecord) recurrence).date > 0
                && recurrence.repeatEvery > 0;
    }

    @Override
    public void setEntityFlag(Boolean flag) {
        // Runs before the update so a newly typed payee is inserted first and its real id goes
        // into the stored row.
        ensureBill();
        ((AppComponent) getComponent()).getRepeatTxDao().updateRepeatTx((TxRecord) recurrence, flag);
        ((RecurringTxProcessor) alarmScheduler).processOne(((TxRecord) recurrence).id);
    }

    @Override
    public boolean isScheduleOk() {
        // True once at least one transaction carries this record's id as its repeat id; the cursor
        // is closed before the count is returned.
        final Cursor cc = getComponent().getTransactionDao().queryByRepeatId(((TxRecord) recurrence).id);
        final int count = cc.getCount();
        cc.close();
        return count > 0;
    }

    @Override
    public boolean isEndReached() {
        final TxRecord record = (TxRecord) recurrence;
        final TxRecord currentRecord = ((AppComponent) getComponent()).getRepeatTxDao().getById(record.id);
        // True only when the edited copy matches the stored row in every listed field; owners
        // match when both are null or share an id, and amounts are compared by absolute value, so
        // 12.5 and -12.5 count as equal.
        return (currentRecord.owner == null ? record.owner == null : record.owner != null && currentRecord.owner.id == record.owner.id)
                && record.type2 == currentRecord.type2 && record.catId == currentRecord.catId
                && record.repeatEvery == currentRecord.repeatEvery
                && Math.abs(record.amount) == Math.abs(currentRecord.amount)
                && record.type == currentRecord.type && record.repeat == currentRecord.repeat
                && record.slot == currentRecord.slot && record.ref == currentRecord.ref
                && record.date == currentRecord.date && record.status == currentRecord.status;
    }

    @Override
    public BaseScheduledItem loadRecurrence(long recurId) {
        // The recurId argument is not read; the id comes from getRecurId().
        if(getRecurId() > 0) {
            recurrence = ((AppComponent) getComponent()).getRepeatTxDao().getById(getRecurId());
        } else {
            // A new record starts with amount 0, an owner account with id -1 and an empty name,
            // and -1 ids; ensureBill later drops that owner unless a name has been entered.
            this.recurrence = new TxRecord(0.0, new Account(-1L, ""), -1L, TxType.CategoryPayment, -1L);
        }
        return recurrence;
    }

    @Override
    public AppComponent2 getComponent() {
        return component;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recur_tx_detail_activit;
    }

    @Override
    public int getTitleResId2() {
        return R.string.recur_details_title;
    }

    @Override
    public String getEndBeforeStartMessage() {
        return getString(R.string.tx_err_end_dt);
    }

    public final void ensureBill() {
        final TxRecord tx = (TxRecord)recurrence;
        // An owner with a positive id already exists, so nothing is inserted.
        if(tx.owner == null || tx.owner.id > 0) return;
        // Only the blank-name test can still fire here, so a new owner without a name is removed
        // instead of being saved.
        if(tx.owner == null || !StringUtils.isNotBlank(tx.owner.name) || tx.owner.id >= 1) {
            tx.owner = null;
            return;
        }
        final long slot = getComponent().getAccountDao().getAccount(tx.date).order;
        // The new contact id replaces the non-positive one, so a second call returns at the first
        // check.
        tx.owner.id = ((AppComponent) getComponent()).getSessionModule().insertContact(tx.owner, slot);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        try {
            // A failure to hide delete is logged, and any error from the logger itself is
            // swallowed so the menu still builds.
            menu.findItem(R.id.menuDeleteDetails).setVisible(false);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable th) {
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if(id == R.id.menuSaveDetails) {
                saveWithCallback(confirmCallback);
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable th) {
            }
            // Clearing saving lets the user try again after the error toast, and returning true
            // marks the item as handled.
            saving = false;
            AppUtils.showToast(this, getString(R.string.error_save), Toast.LENGTH_LONG);
            return true;
        }
    }

    @Override
    public void showDeleteOptions(SingleChoiceDialog.OnOptionSelectedListener listener) {
        new SingleChoiceDialog(this, listener, getResources().getStringArray(R.array.tx_rpt_save),
                getString(R.string.bill_rpt_save)).show2();
    }
}
