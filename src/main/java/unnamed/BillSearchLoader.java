/*
 * Loads the bills of the current account whose contact name, detail or category name contains the
 * search text, ignoring case, sorted by the DAO's order clause.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BillSearchLoader extends CursorLoaderBase {
    /**
     * Each loader class takes the next value of the shared counter when the class initializes,
     * which gives every loader a distinct id.
     */
    public final static int loaderId = ++idCounter;

    public String searchText;

    public BillSearchLoader(BaseTabActivity activity, String search) {
        super(activity);
        searchText = search;
    }

    @Override
    public Cursor loadCursor() {
        BillDao dao = host.getComponent().getBillDao();
        String search = searchText;
        long instId = host.getComponent().getAccountId();
        SQLiteDatabase db = dao.database;
        String[] columns = BillDao.BILL_COLUMNS;
        // The account filter is repeated in the outer query and in both subqueries, so contacts
        // and categories from other accounts cannot match. The id is concatenated into the SQL,
        // while the three LIKE placeholders are bound from buildLikeArgs(search, 3), in the order
        // contact, detail, category.
        String instFilter = StringUtils.concat("bInstId", TextBuilders.concatLong(" = ", instId), " AND ");
        // search text matches contact name, bill detail or category name
        return db.query("Bills", columns,
                StringUtils.concat(instFilter, " ( ", "bContId", " IN ", "( SELECT ", "_id", " FROM ", "contact", " WHERE ", instFilter, " lower(",
                "cName", ") LIKE lower(?) )", " OR lower(", "bDetail", ") LIKE lower(?)", " OR ", "bCatId", " IN ",
                "( SELECT ", "_id", " FROM ", "category", " WHERE ", instFilter, " lower(", "catName", ") LIKE lower(?) )", ") "),
                dao.buildLikeArgs(search, 3), null, null, dao.orderClause());
    }
}
