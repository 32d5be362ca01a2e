/*
 * Reads and writes profile rows ("instance") and currency rows in the bills database. The cursor
 * methods return cursors for lists and spinners, and the lookups return single values. The code
 * treats a profile's isMultiCurr column as a currency id: getInstanceCurrencyCode reads it and
 * resolves the code, and if no currency row matches, it stores 1 on the profile and tries again.
 * Most queries build their WHERE clause by joining in the numeric id; only getCurrencyId binds its
 * argument. Callers own the cursors that are returned and must close them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vj.cats.common.exception.NoDataException;

import roboguice.RoboGuice;

public class InstanceCurrencyDao extends BaseDao<BillsDatabaseHelper>{

	public InstanceCurrencyDao(Context context, BillsDatabaseHelper database) {
		super(context, database,-1);
	}

	public boolean updateInstance(long instanceId, String instName, long isMultiCurr) {
		ContentValues values = new ContentValues();
		values.put("instName", instName);
		values.put("isMultiCurr", isMultiCurr);
		String whereClause = "_id = " + instanceId;
		// Returns true when at least one row with that id was updated.
		return database.update("instance", values, whereClause, null) > 0;
	}

	public Cursor getCurrencyCursor(long currencyId) {
		final String[] columns = { "_id", "currCode", "currDesc", "currSymbol" };
		String selection = "_id=" + currencyId;
		return database.query("currency", columns, selection, null, null, null, null);
	}

	public Cursor getCurrencySpinnerCursor() {
		// SQL || joins code, " - " and description into currSpinnerItem, e.g. USD and US Dollar
		// give "USD - US Dollar".
		final String sql = StringUtils.concat(" SELECT ", "_id", ", ", "currCode", ", ",
				"currCode", "||' - '||", "currDesc", " AS ", "currSpinnerItem", " FROM ", "currency");
		return database.rawQuery(sql, null);
	}

    /**
     * Profiles sorted by name, followed by a "[Manage Profiles]" entry with id -1.
     */
	public Cursor getInstanceSpinnerCursor() {
		// The constant tmp column sorts every real row ('a') ahead of the extra row ('z'). The
		// second SELECT reads only the row with the largest _id, so it adds exactly one extra row,
		// or none when the table is empty. UNION also drops duplicate rows.
		final String sql = StringUtils.concat(
            " SELECT ", "_id", ", ", "instName", ", ", "'a' AS tmp ", " FROM ", "instance",
			" UNION ",
            " SELECT ", "-1 AS ", "_id", ", '[Manage Profiles]' as ", "instName", ", ", "'z' AS tmp ", " FROM ", "instance",

			" WHERE ", "_id", " = ", "(SELECT max(", "_id) ", " FROM ", "instance" ," ) ",
							" ORDER BY ", " tmp, ", "instName"
		);
		return database.rawQuery(sql, null);
	}

	public Cursor getInstanceCursor() {
		final String[] columns = { "_id", "instName", "isMultiCurr" };
		final String orderBy = "instName";
		return database.query("instance", columns, null, null, null, null,
				orderBy);
	}

	/**
	 * The injected ValueHolder must also implement AppSettings, or this cast fails.
	 */
	public long getDefaultIsMultiCurr() {
		ValueHolder prefs = RoboGuice.getInjector(context).getInstance(ValueHolder.class);
        // Reads the selected profile id from settings and returns that profile's stored
        // isMultiCurr value.
        long instId = ((AppSettings) prefs).getSelectedInstanceId();
        return getIsMultiCurr(instId);
	}

    public int getInstanceCount(){
        // Counts rows by running the full profile query, then closes the cursor.
        Cursor cursor = getInstanceCursor();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public String getInstanceCurrencyCode(long instanceId){
        String[] columns={"instName", "isMultiCurr"};
        String where="_id = "+instanceId;
        Cursor cursor=database.query("instance", columns, where, null, null, null, null);
        // Assumes the profile row exists; with no row, moveToFirst returns false and getLong
        // throws.
        cursor.moveToFirst();
        long currId=cursor.getLong(cursor.getColumnIndexOrThrow("isMultiCurr"));
        cursor.close();

        try {
            return getCurrencyCode(currId);
        } catch (NoDataException e) {
            // When the stored currency has no row, sets the profile to currency id 1 and looks the
            // code up again.
            setMultiCurr(instanceId, 1);
            return getInstanceCurrencyCode(instanceId);
        }
    }

    public String getCurrencyCode(long currId) throws NoDataException {
        String[] columns={"currCode"};
        String where="_id = "+currId;
        Cursor cursor=database.query("currency", columns, where, null, null, null, null);

        // Unlike getCurrencySymbol, a missing row is reported by throwing NoDataException rather
        // than by returning null.
        if (cursor.moveToFirst()) {
            String code = cursor.getString(0);
            cursor.close();
            return code;
        } else {
            cursor.close();
            throw new NoDataException("No Currency Found for: " + currId );
        }
    }
    public String getCurrencySymbol(long currId){
        String[] columns={"currSymbol"};
        String where="_id = "+currId;
        Cursor cursor=database.query("currency", columns, where, null, null, null, null);
        String cc = null;
        // Returns null when no currency has this id.
        if (cursor.moveToFirst()) {
            cc=cursor.getString(0);
        }
        cursor.close();
        return cc;
    }
    public long getIsMultiCurr(long instanceId){
        String[] columns={"instName", "isMultiCurr"};
        String where="_id = "+instanceId;
        Cursor cursor=database.query("instance", columns, where, null, null, null, null);
        // Requires the profile row to exist, as in getInstanceCurrencyCode.
        cursor.moveToFirst();
        long currId=cursor.getLong(cursor.getColumnIndexOrThrow("isMultiCurr"));
        cursor.close();
        return currId;
    }

    public String getInstanceName(long instanceId){
        String[] columns={"instName"};
        String where="_id = "+instanceId;
        Cursor cursor=database.query("instance", columns, where, null, null, null, null);
        cursor.moveToFirst();
        String iName=cursor.getString(cursor.getColumnIndexOrThrow("instName"));
        cursor.close();
        return iName;
    }

    public boolean setMultiCurr(long instanceId, long multiCurr){
        ContentValues values = new ContentValues();
        values.put("isMultiCurr", multiCurr);
        String whereClause = "_id = "+ instanceId;
        // Returns whether any row changed.
        return database.update("instance", values, whereClause, null) > 0;
    }

    public long getCurrencyId(String currencyCode) {
        String[] columns = {"_id"};
        String where = "currCode=?";
        // Binds the code as an argument. The first matching row's id is returned, and with no
        // match getLong throws.
        Cursor cursor = database.query("currency", columns, where, new String[]{currencyCode}, null, null, null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }
}
