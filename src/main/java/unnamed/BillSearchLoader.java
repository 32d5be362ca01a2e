package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BillSearchLoader extends CursorLoaderBase {
    /**
     * Taken once at class load from the shared counter, so each loader class gets its own id.
     */
    public final static int loaderId = ++loaderCounter;

    public String searchText;

    public BillSearchLoader(BaseTabActivity activity, String search) {
        super(activity);
        searchText = search;
    }

    @Override
    public Cursor loadCursor() {
        BillDao dao = activity.getDataManager().getBillDao();
        String search = searchText;
        long instId = ((DataManagerImpl) activity.getDataManager()).getCurrentInstId();
        SQLiteDatabase db = dao.db;
        String[] columns = BillDao.billColumns;
        // The same installation filter is applied to bills, contacts and categories.
        String instFilter = SqlUtils.concat("bInstId", StringUtils.concat(" = ", instId), " AND ");
        // search text matches contact name, bill detail or category name
        return db.query("Bills", columns,
                SqlUtils.concat(instFilter, " ( ", "bContId", " IN ", "( SELECT ", "_id", " FROM ", "contact", " WHERE ", instFilter, " lower(",
                "cName", ") LIKE lower(?) )", " OR lower(", "bDetail", ") LIKE lower(?)", " OR ", "bCatId", " IN ",
                "( SELECT ", "_id", " FROM ", "category", " WHERE ", instFilter, " lower(", "catName", ") LIKE lower(?) )", ") "),
                dao.likeArgs(search, 3), null, null, dao.orderBy());
    }
}
