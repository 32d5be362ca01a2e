/*
 * Loads one page of report rows as a single raw SQL query. The currency amounts query and the
 * currency spinner query are built from the same filter and page and joined with UNION. If
 * building the filter throws, the error is logged and a null filter is passed on to both builders.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.crashlytics.android.Crashlytics;

public class ReportCursorLoader<F extends BaseFragmentHost> extends FilteredCursorLoader<F> {

    public ReportCursorLoader(F contextFragment, View progressView, int pageSize) {
        super(contextFragment, progressView, pageSize);
    }

    @Override
    public Cursor queryBills(int page, int pageSize) {
        FilterCriteria filter = null;

        try {
            filter = (FilterCriteria) buildFilter();
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {}
        }

        AppComponent db = (AppComponent) fragment.getPresenter();
        TransactionDao transactionDao = db.getTransactionDao();

        String amountQuery = transactionDao.buildCurrenciesSql(filter, page, pageSize, false);

        String countQuery = BillDao.currencySpinnerSql(filter, page, pageSize,
                transactionDao.getAccountId(),
                "bBillDt");

        // UNION needs both selects to return the same number of columns, and it removes duplicate
        // rows between them.
        String queryText = StringUtils.concat(amountQuery, " UNION ", countQuery);

        return transactionDao.database.rawQuery(queryText, null);
    }
}
