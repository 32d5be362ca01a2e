/*
 * Stores recurring bills in the RptBills table and their labels in RptBillLabel. toValues and
 * readBill map between RepeatingBillItem fields and the table columns, with toValues setting the
 * amount sign from the bill type. Insert and update save the row and then replace its labels.
 * Changes that affect generated bills go through the bill DAO obtained from the injector: updating
 * with updateNextDue purges unpaid bills, and deleting unlinks bills from the recurrence. Deleting
 * a category moves both bills and recurring bills to the instance's default category.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.cats.common.exception.NoDataException;

import java.util.List;

import org.joda.time.LocalDateTime;

import roboguice.RoboGuice;

public class RecurBillDao extends ContactDataDao {
    public RecurBillDao(final Context context, final BillsDatabaseHelper databaseHelper) {
        super(context, databaseHelper);
    }

    public RecurBillDao(final Context context, final BillsDatabaseHelper databaseHelper, final long instanceId) {
        super(context, databaseHelper, instanceId);
    }

    public int updateBill(final RepeatingBillItem bill, final Boolean updateNextDue) {
        final ContentValues values = toValues(bill);
        // The id is concatenated into the where clause, and the returned count covers RptBills
        // rows only, not label rows.
        final int rows = this.database.update("RptBills", values, "_id = " + bill.id, null);
        this.saveLabels(bill.id, bill.ids);
        // updateNextDue is a Boolean, so null throws on unboxing; slot is converted to
        // LocalDateTime and back to a compact int before it is passed to purgeUnpaid with the bill
        // id.
        if(updateNextDue) {
            final LocalDateTime slotTime = DateUtils.fromCompactInt(bill.slot);
            final int nextDue = DateUtils.toCompactInt(slotTime);
            this.getDao().getBillDao().purgeUnpaid(bill.id, nextDue);
        }
        return rows;
    }

    public final void saveLabels(final long rptBillId, final List<Long> ids) {
        // Labels are replaced as a whole: every existing row for the bill is removed first, so a
        // null or empty list just clears them.
        this.database.delete("RptBillLabel", "rbRpblId = " + rptBillId, null);
        if(ids != null && ids.size() > 0) {
            // One ContentValues is reused for all inserts, and only the label column changes
            // between them.
            final ContentValues values = new ContentValues();
            values.put("rbRpblId", rptBillId);
            for(final Long labelId : ids) {
                values.put("rbLabLabelId", labelId);
                this.database.insert("RptBillLabel", (String)null, values);
            }
        }
    }

    public int updateNextDue(final long billId, final LocalDateTime nextDueDate) {
        final ContentValues values = new ContentValues();
        values.put("rbNextDueDt", DateUtils.toCompactInt(nextDueDate));
        return this.database.update("RptBills", values, "_id = " + billId, null);
    }

    public final ContentValues toValues(final RepeatingBillItem bill) {
        final ContentValues values = new ContentValues();
        double amt = 0.0;
        // The amount sign follows the bill type through AmountUtils, and a zero tax amount is
        // stored as NULL rather than 0.
        if (bill.type == AbstractItem.Type.PAY_WITHDRAW){
            amt = AmountUtils.toNegative(bill.amount);
            if(bill.taxAmount != 0.0) {
                values.put("rbTaxAmt", AmountUtils.toNegative(bill.taxAmount));
            } else {
                values.putNull("rbTaxAmt");
            }
        } else {
            amt = AmountUtils.toPositive(bill.amount);
            if(bill.taxAmount != 0.0) {
                // Math.abs stores the tax as positive for non-withdrawal types, so -3.5 becomes
                // 3.5.
                values.put("rbTaxAmt", Math.abs(bill.taxAmount));
            } else {
                values.putNull("rbTaxAmt");
            }
        }
        values.put("bAmt", amt);
        // The stopped flag is persisted as the string "stop" in rbSync, and as NULL otherwise;
        // readBill passes this column back to parseStopped.
        if(bill.stopped) {
            values.put("rbSync", "stop");
        } else {
            values.putNull("rbSync");
        }
        values.put("bCatId", bill.categoryId);
        values.put("bCurrId", bill.currencyId);
        values.put("bDetail", bill.note);
        // ref is stored in rbEndDt and slot in rbNextDueDt, and readBill reads them back into the
        // same fields.
        values.put("rbEndDt", bill.ref);
        values.put("rbEvery", bill.repeatEvery);
        values.put("rbInterval", bill.repeat.name());
        values.put("bNotifyDs", bill.notifyDays);
        values.put("rbNextDueDt", bill.slot);
        values.put("rbDueInDays", bill.dueInDays);
        // bill.owner must be non-null because its id is read here.
        values.put("rbContId", bill.owner.id);
        return values;
    }

    public final AppComponent2 getDao() {
        // The component is fetched from the RoboGuice injector on every call rather than cached.
        return RoboGuice.getInjector(this.context).getInstance(AppComponent2.class);
    }

    @Override
    public String deleteCategory(final long id, final AppComponent2 catagoryDao) throws NoDataException {
        // The default category id is looked up before delegating the deletion to the parent class.
        final long newCategoryId = getDefaultCategoryId(this.getDao().getAccountId());
        final String deletedCategories = super.deleteCategory(id, catagoryDao);
        // The returned string is placed directly after IN, so it must already be a parenthesised
        // list; null skips both reassignments.
        if(deletedCategories != null) {
            this.getDao().getBillDao().reassignCategory(deletedCategories, newCategoryId);
            final ContentValues values = new ContentValues();
            values.put("bCatId", newCategoryId);
            this.database.update("RptBills", values, "bCatId IN " + deletedCategories, null);
        }
        return deletedCategories;
    }

    public final String[] getColumns() {
        // queryBill selects these columns and readBill looks up each one by name, so removing one
        // makes getColumnIndexOrThrow throw.
        return new String[] { "bAmt", "bCatId",
            "bCurrId", "bDetail", "rbEndDt", "rbTaxAmt", "rbSync",
            "rbEvery", "_id", "rbInterval", "bNotifyDs", "rbNextDueDt",
            "rbDueInDays", "rbContId"};
    }

    public Cursor queryBill(final long id) {
        return this.database.query("RptBills", this.getColumns(), "_id = " + id, null, null, null, null);
    }

    public boolean deleteBill(final long id) {
        // Generated bills are unlinked before the recurrence row is removed; the result is true
        // only when at least one row was deleted.
        this.getDao().getBillDao().unlinkRecurrence(id);
        return this.database.delete("RptBills", "_id = " + id, null) > 0;
    }

    public RepeatingBillItem getBill(final long id) {
        final Cursor cursor = this.queryBill(id);
        // Expects the id to exist, because the cursor is read right after moveToFirst without
        // checking its result.
        cursor.moveToFirst();
        final RepeatingBillItem bill = this.readBill(cursor);
        cursor.close();
        return bill;
    }

    public long insertBill(final RepeatingBillItem bill, final long instanceId) {
        final ContentValues values = this.toValues(bill);
        // Only inserts set rbInstaId, so updates leave the owning instance unchanged; the new row
        // id is written into bill.id before the labels are saved under it.
        values.put("rbInstaId", instanceId);
        bill.id = this.database.insert("RptBills", null, values);
        this.saveLabels(bill.id, bill.ids);
        return bill.id;
    }

    public RepeatingBillItem readBill(final Cursor cursor) {
        // The contact is resolved first because the constructor takes it together with the amount,
        // currency and category.
        final Account account = this.findContactById(cursor.getLong(cursor.getColumnIndexOrThrow("rbContId")));
        final RepeatingBillItem bill = new RepeatingBillItem(cursor.getDouble(cursor.getColumnIndexOrThrow("bAmt")), account, cursor.getLong(cursor.getColumnIndexOrThrow("bCurrId")), cursor.getLong(cursor.getColumnIndexOrThrow("bCatId")));
        bill.repeatEvery = cursor.getInt(cursor.getColumnIndexOrThrow("rbEvery"));
        // rbInterval must hold a Repeat constant name, as toValues writes through name(); any
        // other text makes valueOf throw.
        bill.repeat = Repeat.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("rbInterval")));
        bill.ref = cursor.getInt(cursor.getColumnIndexOrThrow("rbEndDt"));
        bill.slot = cursor.getInt(cursor.getColumnIndexOrThrow("rbNextDueDt"));
        bill.dueInDays = cursor.getInt(cursor.getColumnIndexOrThrow("rbDueInDays"));
        bill.taxAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("rbTaxAmt"));
        bill.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        bill.note = cursor.getString(cursor.getColumnIndexOrThrow("bDetail"));
        bill.notifyDays = cursor.getInt(cursor.getColumnIndexOrThrow("bNotifyDs"));
        bill.parseStopped(cursor.getString(cursor.getColumnIndexOrThrow("rbSync")));
        return bill;
    }
}
