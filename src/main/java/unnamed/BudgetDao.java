/*
 * Reads and writes the Budget table. Each row holds an amount for a category and period, scoped
 * either by currency with no account or by account with no currency, together with an instance id.
 * Inserts pass through toValues and insertRow, which set the new id on the budget and notify the
 * shared change observer; deleteById notifies too. The category, account and period queries filter
 * budInstanceId by getAccountId(), while sumByAccount and findTotalId do not. deleteCategory
 * extends the inherited delete by moving transactions and repeat rules and removing budgets.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.dbx.Budget;
import com.vj.cats.common.Period;
import com.vj.cats.common.exception.NoDataException;

import java.util.Date;

public class BudgetDao extends RecurBillDao {
    /**
     * Columns read back by getById. budInstanceId and budUpdated are written by toValues but are
     * not part of this list.
     */
    public static String[] PROJECTION = new String[] {
            "_id",
            "budCatId",
            "budCurrId",
            "budAcctId",
            "budAmount",
            "budPeriod"
    };

    public BudgetDao(Context context, BillsDatabaseHelper dbHelper) {
        super(context, dbHelper);
    }

    /**
     * Account-scoped budgets are stored with budCurrId set to NULL, which is the shape
     * queryForAccount matches with "budCurrId Is null".
     */
    public long insertWithoutCurrency(Budget budget, long instanceId) {
        ContentValues values = toValues(budget, instanceId);
        values.putNull("budCurrId");
        return insertRow(values, budget);
    }

    public Budget getById(long id) {
        Cursor cursor = database.query("Budget", PROJECTION, TextBuilders.concatLong("_id = ", id), null, null, null, null);
        // The id must exist. With no match, the column reads below fail on a cursor that is not on
        // a row.
        cursor.moveToFirst();
        Budget budget = new Budget(cursor.getDouble(cursor.getColumnIndexOrThrow("budAmount")),
                cursor.getLong(cursor.getColumnIndexOrThrow("budCatId")),
                cursor.getLong(cursor.getColumnIndexOrThrow("budCurrId")),
                cursor.getLong(cursor.getColumnIndexOrThrow("budAcctId"))
        );
        budget.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // The period is parsed from the enum name that toValues stores.
        budget.period = Period.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("budPeriod")));
        cursor.close();
        return budget;
    }

    /**
     * The account's monthly total budget (category 0), the row findTotalId finds and the account
     * editor saves. Its category and other-period budgets carry the same budAcctId but are not
     * counted. 0 when there is none.
     */
    public double sumByAccount(long accountId) {
        String sql = StringUtils.concat(" SELECT ", "budAmount", " FROM ", "Budget", " WHERE ", "budAcctId",
                TextBuilders.concatLong(" = ", accountId), " AND ", "budCatId", " = 0",
                " AND ", "budPeriod", " = ", "?");
        // The account id is concatenated into the SQL, and only the period name is bound as an
        // argument.
        return queryDouble(sql, "budAmount", new String[] { Period.MONTH.name() });
    }

    public boolean deleteById(long id) {
        boolean deleted = database.delete("Budget", TextBuilders.concatLong("_id = ", id), null) > 0;
        if(deleted) {
            // Listeners receive a Budget built from fixed values with only the deleted id set.
            // Nothing is sent when no row matched.
            Budget budget = new Budget(0.0, 0L, 1L, 0L);
            budget.id = id;
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BUDGET,
                    DataChangeObserver.Operation.Delete, null, budget);
        }
        return deleted;
    }

    /**
     * Matches currency-scoped budgets only: budAcctId must be NULL, and only rows whose
     * budInstanceId equals getAccountId() are returned.
     */
    public Cursor queryForCategory(long categoryId, long currencyId, Period period) {
        String where =
                StringUtils.concat(
                    "budCatId", TextBuilders.concatLong(" = ", categoryId),
                    " AND ", "budCurrId", TextBuilders.concatLong(" = ", currencyId),
                    " AND ", "budAcctId", " Is null ",
                    " AND ", "budPeriod", " = ", "?",
                    " AND ", "budInstanceId", TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString()
                );

        return database.query("Budget", PROJECTION, where, new String[]{period.name()}, null, null, null);
    }

    /**
     * Account-scoped counterpart of queryForCategory: budCurrId must be NULL, and rows are again
     * limited to the current instance.
     */
    public Cursor queryForAccount(long categoryId, long accountId, Period period) {
        String where =
                StringUtils.concat(
                        "budCatId", TextBuilders.concatLong(" = ", categoryId),
                        " AND ", "budCurrId", " Is null ",
                        " AND ", "budAcctId", TextBuilders.concatLong(" = ", accountId),
                        " AND ", "budPeriod", " = ", "?",
                        " AND ", "budInstanceId", TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString()
                );
        return database.query("Budget", PROJECTION, where, new String[]{period.name()}, null, null, null);
    }

    /**
     * A null period returns every budget of the current instance. Otherwise the period name is
     * quoted straight into the SQL, so args stays null.
     */
    public Cursor queryByPeriod(Period period) {
        String[] args = null;
        String where = StringUtils.concat("budInstanceId", TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString());
        if(period!=null) {
            String whereClaues = "budPeriod".concat(" = ").concat("'").concat(period.name()).concat("'");
            where = where.concat(" AND ").concat(whereClaues);
        }
        return database.query("Budget", PROJECTION, where, args, null, null, null);
    }

    /**
     * Looks up the id of the account's category-0 total row for the given period, binding the
     * period name as the argument.
     */
    public long findTotalId(long accountId, Period period) {
        String sql = StringUtils.concat(
                " SELECT ", "_id", " FROM ", "Budget", " WHERE ", "budAcctId",
                TextBuilders.concatLong(" = ", accountId), " AND ", "budCatId", " = 0",
                " AND ", "budPeriod", " = ", "?");
        return queryLongWithArgs(sql, "_id", new String[] { period.name() } );
    }

    public final long insertRow(ContentValues values, Budget budget) {
        // SQLite insert returns -1 on failure, and that value is still set on the budget, notified
        // and returned.
        budget.id = database.insert("Budget", null, values);
        ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BUDGET,
                DataChangeObserver.Operation.Insert, null, budget);
        return budget.id;
    }

    /**
     * children is placed straight after "IN", so it must already be a parenthesised id list.
     * Transactions and repeat rules of the deleted categories move to the Others category.
     */
    @Override
    public String deleteCategory(long categoryId, AppComponent2 component) throws NoDataException {
        String children = super.deleteCategory(categoryId, component);
        // When the inherited delete returns null, all budget and reassignment work is skipped and
        // null is passed on.
        if (children != null) {
            //delete children budget
            long othersId = component.getDefaultCategoryId();
            component.getTransactionDao().updateCategoryIds(children, othersId);
            ((AppComponent) component).getRepeatTxDao().updateCategoryForIds(children, othersId);
            // The id list is concatenated as-is after IN. For example, "(3,4)" gives "budCatId IN
            // (3,4)".
            database.delete("Budget", "budCatId IN " + children, null);
        }
        return children;
    }

    public final ContentValues toValues(Budget budget, long instanceId) {
        ContentValues values = new ContentValues();
        // Any category id below 1, such as -1, is rewritten to 0 on the passed budget itself, so
        // the caller sees the change. Category 0 is the total row that sumByAccount and
        // findTotalId look for.
        if(budget.categoryId < 1L)
            budget.categoryId = 0L;
        values.put("budCatId", budget.categoryId);
        values.put("budAmount", budget.amount);
        values.put("budCurrId", budget.currencyId);
        values.put("budAcctId", budget.accountId);
        values.put("budInstanceId", instanceId);
        // budUpdated is set to the current epoch milliseconds on every conversion.
        values.put("budUpdated", new Date().getTime());
        values.put("budPeriod", budget.period.name());
        return values;
    }
}
