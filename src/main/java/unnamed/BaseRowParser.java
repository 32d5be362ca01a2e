/*
 * Turns one tokenized import row into a Transaction2 for the account given at construction. The
 * category name is resolved to an id, falling back to a default. The contact name is matched or
 * inserted. The columns for category and note come from two overridable getters.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;
import com.vj.app.exception.MaxRecordsException;
import com.vj.bills.db.datax.TxType;
import com.vj.money.db.tools.DateFormat;

import java.text.ParseException;

import org.joda.time.LocalDateTime;

public class BaseRowParser {
    public AppComponent2 host;
    public DateFormat dateFormat;
    public long accountId;

    public BaseRowParser(final AppComponent2 host, DateFormat dateFormat, final long accountId) {
        this.host = host;
        this.dateFormat = dateFormat;
        this.accountId = accountId;
    }

    /**
     * Plain Java number text such as "1234.5" parses first. Grouped text such as "1,234.50" falls
     * back to the "###,##0.00" pattern and gives 1234.5. Text that neither accepts ends in
     * ParseException.
     */
    public double parseAmount(final String[] tokens) throws ParseException {
        String amountStr = tokens[2];
        try {
            return Double.parseDouble(amountStr);
        }
        catch (NumberFormatException ignore) {}

        return AmountUtils.getDecimalFormat("###,##0.00").parse(amountStr).doubleValue();
    }

    /**
     * Expects the date at 0, the contact name at 1, the amount at 2, the category at
     * getAccountIndex and the note at getNotesIndex, so fewer than five tokens throw
     * ArrayIndexOutOfBoundsException.
     */
    public Transaction2 parseRecord(final String[] tokens)
            throws ParseException, MaxRecordsException {
        String dateStr = tokens[0];

        LocalDateTime date = dateFormat.getFormatter().parseLocalDateTime(dateStr);

        Double amount = parseAmount(tokens);

        // The default is set first so that a failed lookup still leaves a usable id. The failure
        // is logged to Crashlytics, and any error from logging is swallowed.
        long categoryId = ((AppComponent2) host).getDefaultCategoryId();
        try {
            categoryId = ((AppComponent) host).getSessionModule().getCategoryIdByName(tokens[getAccountIndex()], host.getAccountId());
        }
        catch (Exception e) {
            getClass().getName();
            TextBuilders.appendExceptionMessage(e, new StringBuilder().append("importCSV error: "));
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) { }
        }

        String accountName = tokens[1];
        Account account = ((AppComponent) host).getSessionModule().findContactByName(host.getAccountId(), accountName);
        // If no contact with this name exists, one is inserted and the id returned by the insert
        // replaces -1.
        if (account == null) {
            account = new Account(-1L, accountName);
            account.id = ((AppComponent) host).getSessionModule().insertContact(account, host.getAccountId());
        }

        // The date is stored as a yyyyMMdd integer, which drops the time of day.
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(date), amount, account, accountId,
                TxType.CategoryPayment, categoryId);
        tx.note = tokens[getNotesIndex()];

        return tx;
    }

    public int getNotesIndex() {
        return 4;
    }

    public int getAccountIndex() {
        return 3;
    }
}
