package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.vj.bills.db.data.AbstractItem;
import com.vj.money.db.tools.DateFormat;
import com.vj.money.ui.ImportTxs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How CSV rows become transactions: signed or debit/credit amounts, date formats, a header or none. */
@RunWith(RobolectricTestRunner.class)
public class CsvImportRulesTest {

    FTestData data;
    long account;
    long profile;

    @Before
    public void setUp() throws Exception {
        data = new FTestData(RuntimeEnvironment.getApplication());
        account = data.firstAccountId();
        profile = data.component.getAccountId();
    }

    /** Signed rows: a grouped amount, a payee created once and found after, a known category by name
     * (any case), an unknown one falling back to the default; a date not in the chosen format fails. */
    @Test
    public void signedRowsTakeTheirPayeeCategoryAndDate() throws Exception {
        TxNode seeds = new TxNode("Garden Seeds", 0xff336699);
        seeds.code = "G1";
        long seedsId = data.component.getSessionModule().insertCategory(seeds, profile);
        BaseRowParser parser = new BaseRowParser(data.component, DateFormat.DD$MM$YY, account);

        Transaction2 first = parser.parseRecord(new String[] {"03/01/26", "Grocer", "-1,234.50", "garden SEEDS", "week 1"});
        assertEquals(20260103, first.sign);
        assertEquals(-1234.5, first.amount, 1e-9);
        assertEquals(AbstractItem.Type.PAY_WITHDRAW, first.type);
        assertEquals(account, first.amount3);
        assertEquals(seedsId, first.date);
        assertEquals("week 1", first.note);
        assertTrue(first.owner.id > 0);

        Transaction2 second = parser.parseRecord(new String[] {"10/01/26", "Grocer", "250", "Unknown", ""});
        assertEquals(first.owner.id, second.owner.id);
        assertEquals(AbstractItem.Type.RECEIVE_DEPOSIT, second.type);
        assertEquals(data.component.getDefaultCategoryId(), second.date);

        try {
            parser.parseRecord(new String[] {"2026-01-03", "Grocer", "1", "", ""});
            fail("not a dd/MM/yy date");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Debit/credit rows from a file without a header: the debit column gives an expense, the credit
     * column an income; a row with neither amount stops the import. */
    @Test
    public void debitCreditFileWithoutHeader() throws Exception {
        ImportTxs session = Robolectric.buildActivity(ImportTxs.class).setup().get();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bank.csv");
        Files.write(file.toPath(), ("2026-01-05,Cafe,3.20,,Food,dc\n"
                + "2026-01-06,Employer,,1000,Salary,dc\n").getBytes(StandardCharsets.UTF_8));
        FileImporter importer = new FileImporter(session, file.getPath(), false, false, DateFormat.YYYY_MM_DD, account);
        importer.importFile();
        assertEquals(2, importer.importedCount);
        Cursor c = data.component.getTransactionDao().database.rawQuery(
                "SELECT txDate, txAmt FROM tx WHERE txNotes = 'dc' ORDER BY txDate", null);
        assertTrue(c.moveToFirst());
        assertEquals(20260105, c.getInt(0));
        assertEquals(-3.2, c.getDouble(1), 1e-9);
        assertTrue(c.moveToNext());
        assertEquals(1000.0, c.getDouble(1), 1e-9);
        c.close();

        try {
            new AmountRowParser(data.component, DateFormat.YYYY_MM_DD, account)
                    .parseRecord(new String[] {"2026-01-07", "Cafe", "", "", "Food", ""});
            fail("a row needs a debit or a credit");
        } catch (NumberFormatException expected) {
        }
    }
}
