/*
 * Filter view that rewrites the filter built by its superclass before querying. Each selected
 * payee id is expanded into account ids through the account DAO. Those ids are merged into
 * accountIds and the payee list is dropped. queryBills runs the currencies SQL built by
 * TransactionDao as a raw query.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FilteredCursorLoader<F extends BaseFragment3> extends CurrencyFilterView<F> {

    public FilteredCursorLoader(F host, View container, int l) {
        super(host, container, l);
    }

    @Override
    public AppComponent2 getDataSource() {
        return super.getDataSource();
    }

    @Override
    public CalendarFilter buildFilter() {
        // The superclass filter must be a FilterCriteria or the cast throws.
        FilterCriteria filter = (FilterCriteria) super.buildFilter();

        //Expand the selected parties into their related ids
        List<Long> partyIds = filter.payeeIds;
        if (partyIds != null && partyIds.size() > 0) {
            List<Long> userIds = new ArrayList<>();
            for (Long id : filter.payeeIds) {
                // Ids are gathered per payee, scoped by the data source's current account id;
                // duplicates across payees are not removed.
                userIds.addAll(getDataSource().getAccountDao().getAccountIds(id, getDataSource().getAccountId()));
            }
            List<Long> dummyIds = filter.accountIds;
            // With no account filter yet the expanded list becomes it; otherwise it is appended to
            // the existing list.
            if (dummyIds == null) {
                filter.accountIds = userIds;
            } else {
                dummyIds.addAll(userIds);
            }
            // Clearing the payee ids keeps them from being applied again as a separate criterion.
            filter.payeeIds = null;
        }
        return filter;
    }

    @Override
    public Cursor queryBills(int finalWhereLen, int placeHolderLen) {
        TransactionDao dao = ((AppComponent2) getDataSource()).getTransactionDao();
        String query = dao.buildCurrenciesSql(null, finalWhereLen, placeHolderLen, true);
        // No bind arguments are passed, so the built SQL must be complete as text.
        return dao.database.rawQuery(query, null);
    }

}
