/*
 * Row parser whose amount comes from column 2 or 3, with the account at column 4 and the notes at
 * column 5.
 */
package unnamed;

import com.vj.money.db.tools.DateFormat;

public class AmountRowParser extends BaseRowParser {
    public AmountRowParser(AppComponent2 db, DateFormat dfmt, long item1Id) {
        super(db, dfmt, item1Id);
    }

    public double parseAmount(String[] values) {
        // A non-blank column 2 wins and is passed through toNegative; otherwise column 3 is
        // parsed, and a blank one throws NumberFormatException.
        if (StringUtils.isNotBlank(values[2])) {
            return AmountUtils.toNegative(Double.parseDouble(values[2]));
        }
        return Double.parseDouble(values[3]);
    }

    public int getAccountIndex() {
        return 4;
    }

    public int getNotesIndex() {
        return 5;
    }
}
