/*
 * Loads transactions of the current account, joined with the account name and currency id,
 * narrowed by a search on accountName, the transaction type and a date range, then ordered.
 */
package unnamed;

import android.database.Cursor;

import com.vj.bills.db.data.AbstractItem;

public class TransactionQuery extends CursorLoaderBase {
    /**
     * Each class takes the next value of the shared counter once, when it is initialized.
     */
    public static final int queryId = ++CursorLoaderBase.idCounter;
    public String accountName;
    public AbstractItem.Type txType;
    public int rangeStart;
    public int rangeEnd;

    public TransactionQuery(BaseTabActivity host, String accountName, int rangeStart, int rangeEnd, AbstractItem.Type mode) {
        super(host);
        this.accountName = accountName;
        txType = mode;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public Cursor loadCursor() {
        final var dao = host.getComponent().getTransactionDao();
        var txType = this.txType;
        var accountName = this.accountName;

        // The left join keeps transaction rows that have no matching account row.
        var baseSql = StringUtils.concat(dao.buildSelectColumns(), ", ", "aName", ", ", "aCurrId", " FROM ", "tx", " tx ", " Left Join ", "account", " a ON a.", "_id", " = ", "txAcctId", " WHERE ", dao.buildSearchClause(dao.getAccountId()));

        var sql = StringUtils.concat(TransactionDao.withDateRange(rangeStart, rangeEnd, dao.typeClause(txType, baseSql)), dao.orderClause(" tx"));
        // The bind arguments come from accountName and must line up with the placeholders in the
        // search clause.
        return dao.database.rawQuery(sql, dao.buildLikeArgs(accountName, 4));
    }
}
