/*
 * Cursor loader that takes the session DAO from the activity's component and queries the RptBills
 * table for rows whose rbInstaId equals the DAO's account id, ordered by rbContId. queryId takes
 * the next value of the shared loader id counter when the class initializes.
 */
package unnamed;

import android.database.Cursor;

public class InstallmentBillsQuery extends CursorLoaderBase {

    public static final int queryId = ++CursorLoaderBase.idCounter;
    public DrawerActivity activity;

    public InstallmentBillsQuery(DrawerActivity host) {
        super(host);
        activity = host;
    }

    @Override
    public Cursor loadCursor() {
        AppComponent2 appCom = activity.getComponent();
        String appInfo = "App : " + appCom;

        RecurBillDao dao = appCom.getSessionModule();
        String daoInfo = "Dao: " + dao;
        String condition = TextBuilders.newBuilderOf("rbInstaId = ").append(dao.getAccountId()).toString();

        Cursor crs = dao.database.query("RptBills",
                dao.getColumns(), condition, null, null, null,
                "rbContId");

        TextBuilders.newBuilderOf(" count: ").append(crs.getCount()).toString();
        return crs;
    }
}
