/*
 * Cursor loader that returns every row of the repeat-transaction DAO, taken from the host
 * activity's component.
 */
package unnamed;

import android.database.Cursor;

public class DaoCursorLoader extends CursorLoaderBase {

    /**
     * Taken once from the shared counter when the class initializes, so every instance reports the
     * same id.
     */
    public static final int loaderId = ++CursorLoaderBase.idCounter;
    public DrawerActivity host2;

    public DaoCursorLoader(DrawerActivity activity) {
        super(activity);
        this.host2 = activity;
    }

    @Override
    public Cursor loadCursor() {
        AppComponent2 appState = host2.getComponent();
        String appLabel = "App : " + appState;

        // The component is cast to AppComponent to reach getRepeatTxDao; any other component type
        // fails with ClassCastException.
        RepeatTxDao dao = ((AppComponent) appState)
                .getRepeatTxDao();
        String daoLabel = "Dao: " + dao;

        Cursor cursor = dao.queryAll();

        String sb = TextBuilders.newBuilderOf(" count: ")
                .append(cursor.getCount())
                .toString();
        return cursor;
    }


}
