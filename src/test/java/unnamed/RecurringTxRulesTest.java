package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dates a recurring transaction is generated on, per repeat unit, and where it ends. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTxRulesTest {

    FTestData data;

    @Before
    public void setUp() throws Exception {
        data = new FTestData(RuntimeEnvironment.getApplication());
    }

    long rule(Repeat repeat, int every, int first, int end) {
        TxRecord rule = new TxRecord(-10.0, null, data.firstAccountId(), TxType.CategoryPayment, data.component.getDefaultCategoryId());
        rule.repeat = repeat;
        rule.repeatEvery = every;
        rule.slot = first;
        rule.ref = end;
        return data.component.getRepeatTxDao().addRepeatTx(rule, data.component.getAccountId());
    }

    List<Integer> dates(long ruleId) {
        Cursor c = data.component.getTransactionDao().database.rawQuery(
                "SELECT txDate FROM tx WHERE txRepeatId = ? ORDER BY txDate", new String[] {String.valueOf(ruleId)});
        List<Integer> dates = new ArrayList<>();
        while (c.moveToNext()) {
            dates.add(c.getInt(0));
        }
        c.close();
        return dates;
    }

    /** Every 2 days, weekly, monthly, on day 31 of each month (the last day in shorter months), yearly
     * from 29 February; each ends after 3, and a monthly one ends on its end date. */
    @Test
    public void eachUnitStepsItsOwnWayAndEndsByCountOrDate() {
        long days = rule(Repeat.DAY, 2, 20240130, 3);
        long weeks = rule(Repeat.WEEK, 1, 20240226, 3);
        long months = rule(Repeat.MONTH, 1, 20240115, 3);
        long dayOfMonth = rule(Repeat.DAYOFMONTH, 31, 20240131, 3);
        long years = rule(Repeat.YEAR, 1, 20240229, 3);
        long untilApril = rule(Repeat.MONTH, 1, 20240115, 20240401);

        roboguice.RoboGuice.getInjector(data.app).getInstance(RecurringTxProcessor.class).generateAll();

        assertEquals(Arrays.asList(20240130, 20240201, 20240203), dates(days));
        assertEquals(Arrays.asList(20240226, 20240304, 20240311), dates(weeks));
        assertEquals(Arrays.asList(20240115, 20240215, 20240315), dates(months));
        assertEquals(Arrays.asList(20240131, 20240229, 20240331), dates(dayOfMonth));
        assertEquals(Arrays.asList(20240229, 20250228, 20260228), dates(years));
        assertEquals(Arrays.asList(20240115, 20240215, 20240315), dates(untilApril));
        // the rule keeps the next date it would have run on
        assertEquals(20240415, data.component.getRepeatTxDao().getById(months).slot);
    }

    /** A free profile that reaches its transaction limit mid-run keeps the date it stopped at, so once the
     * limit is lifted (a purchase) no occurrence is made twice. */
    @Test
    public void limitReachedMidRunMakesNoOccurrenceTwice() {
        long profile = data.component.getAccountId();
        android.database.sqlite.SQLiteDatabase db = data.component.getTransactionDao().database;
        // 999 rows: two more fit under the free limit of 1000
        db.execSQL("WITH RECURSIVE n(i) AS (SELECT (SELECT count(*) FROM tx WHERE txInstId = " + profile
                + ") UNION ALL SELECT i + 1 FROM n WHERE i < 998) INSERT INTO tx (txInstId, txAcctId, txDate, txAmt, txTxTypeRef, txTxTypeId)"
                + " SELECT " + profile + ", " + data.firstAccountId() + ", 20240101, -1, " + TxType.CategoryPayment.ordinal()
                + ", " + data.component.getDefaultCategoryId() + " FROM n");
        long weeks = rule(Repeat.WEEK, 1, 20240226, 4);
        RecurringTxProcessor processor = roboguice.RoboGuice.getInjector(data.app).getInstance(RecurringTxProcessor.class);
        processor.generateAll();
        assertEquals(Arrays.asList(20240226, 20240304), dates(weeks));

        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) roboguice.RoboGuice.getInjector(data.app).getInstance(MatrixSource.class)).addOwnedSku(MatrixSource.TEXT_TWO);
        processor.generateAll();
        assertEquals(Arrays.asList(20240226, 20240304, 20240311, 20240318), dates(weeks));
    }
}
