/*
 * Base class for DAOs over a SQLiteOpenHelper: the constructor opens a writable database, stores
 * the account id and then injects fields through RoboGuice. The query helpers run a raw query,
 * read one named column of the first row as int, long, double or a yes/no test, and return 0 when
 * there is no row. It also builds SQL fragments and argument arrays and maps contact rows to
 * Account objects.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.datax.TxType;

import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

/**
 * A base class that offers shared functionality
 */
public abstract class BaseDao<T extends SQLiteOpenHelper> {

	@Inject
	public DataChangeObserver dataChangeObserver;

	public Context context;

	public T helper;

	@Inject
	public ValueHolder userSession;

	public BaseDao(Context context, T helper, long accountId) {
		this.context = context;
		this.helper = helper;

		// database has no initializer, so at this point it is still unset and the helper is asked
		// for a writable database.
		if (this.database == null || !this.database.isOpen()) {
			this.database = this.helper.getWritableDatabase();
		}
		this.accountId = accountId;
		// Injection runs last, so userSession and dataChangeObserver are null until the
		// constructor body reaches this line.
		RoboGuice.getInjector(context).injectMembers(this);
	}

	/**
	 * Reads only the first row; zero rows gives 0, and a column name missing from the result makes
	 * getColumnIndexOrThrow throw.
	 */
	public static int queryInt(SQLiteDatabase db, String cnt, String colName, String[] whereArgs) {
		Cursor c = db.rawQuery(cnt, whereArgs);
		int count = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(c.getColumnIndexOrThrow(colName));
		}
		c.close();
		return count;
	}

	public long accountId;

	/**
	 * A positive id given at construction wins; 0 or below falls back to the instance selected in
	 * the injected session, which must be an AppSettings.
	 */
	public long getAccountId() {
		if (accountId > 0) {
			return accountId;
		}

		AppSettings s = (AppSettings) userSession;
		return s.getSelectedInstanceId();
	}

	public int queryIntWithArgs(String cnt, String colName, String[] whereArgs) {
		return BaseDao.queryInt(this.database, cnt, colName, whereArgs);
	}

	/**
	 * Runs the query and returns the long value of the given column, or 0 if there is no row
	 */
	public long queryLongWithArgs(String sql, String colName, String[] whereArgs) {
		return BaseDao.queryLong(this.database, sql, colName, whereArgs);
	}

	public static long queryLong(SQLiteDatabase db, String cnt, String colName, String[] whereArgs) {
		Cursor c = db.rawQuery(cnt, whereArgs);
		long a = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			a = c.getLong(c.getColumnIndexOrThrow(colName));
		}
		c.close();
		return a;
	}

	/**
	 * True only when the first row's value is above 0, e.g. a COUNT of 3 gives true and no row or
	 * a COUNT of 0 gives false.
	 */
	public boolean queryExists(String sql, String colName, String[] whereArgs) {
		Cursor c = this.database.rawQuery(sql, whereArgs);
		int count = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(c.getColumnIndexOrThrow(colName));
		}
		c.close();
		return count > 0;
	}

	public double queryDouble(String sql, String colName, String[] whereArgs) {
		Cursor c = this.database.rawQuery(sql, whereArgs);
		double a = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			a = c.getDouble(c.getColumnIndexOrThrow(colName));
		}
		c.close();
		return a;
	}

	public SQLiteDatabase database;

	/**
	 * Booleans are stored as text: "true" in any letter case gives true, anything else, null
	 * included, gives false.
	 */
	public boolean getBoolean(Cursor c, String columnName) {
		return Boolean.parseBoolean(c.getString(c.getColumnIndexOrThrow(columnName)));
	}

	/**
	 * Joins an equality test on txTxTypeRef and one on txTxTypeId with AND.
	 */
	public String buildTxTypeWhere(TxType txTypeId, long txTypeRef) {

		return StringUtils.concat(
				"txTxTypeRef",
				TextBuilders.appendTxTypeOrdinal(txTypeId, TextBuilders.newBuilderOf(" = ")),
				" AND ", "txTxTypeId", TextBuilders.concatLong(" = ", txTypeRef));
	}

	/**
	 * For ids 3 and 7 the result is " ( 3, 7 ) ", with the last ", " replaced by the closing
	 * bracket; an empty list has no ", ", so replace gets -1 and throws.
	 */
	public static String joinIds(List<Long> ids) {
		StringBuilder sb = new StringBuilder(" ( ");
		for (long id : ids) {
			sb.append(id);
			sb.append(", ");
		}
		sb.replace(sb.lastIndexOf(", "), sb.length(), " ) ");
		return sb.toString();
	}

	/**
	 * The column holds the enum ordinal; a value outside TxType.values() throws.
	 */
	public TxType getTxType(Cursor c, String colName) {
		int o = c.getInt(c.getColumnIndexOrThrow(colName));
		return TxType.values()[o];
	}

	/**
	 * Each placeholder gets the same wrapped term, e.g. "tea" with 2 gives {"%tea%", "%tea%"} for
	 * two LIKE clauses.
	 */
	public String[] buildLikeArgs(String search, int numArgs) {
		String[] words = new String[numArgs];
		for (int i = 0; i < words.length; i++) {
			words[i] = TextBuilders.concat3("%", search, "%");
		}
		return words;
	}

	public Account findContactById(long id) {
		String where = StringUtils.concat("_id", TextBuilders.concatLong(" = ", id));
		return findContact(where, null);

	}

	/**
	 * Returns the first matching contact, or null when nothing matches.
	 */
	public Account findContact(String where, String[] args) {
		String table = "contact";
		Cursor c = this.database.query(table, ContactDataDao.contactColumns, where, args, null, null, null);

		if (c.getCount() != 0 && c.moveToFirst()) {
			Account contact = contactFromCursor(c);
			c.close();
			return contact;
		}

		c.close();
		return null;
	}

	public Account contactFromCursor(Cursor c) {
		Account item = new Account(c.getLong(c.getColumnIndexOrThrow("_id")),
				c.getString(c.getColumnIndexOrThrow("cName")));
		item.color = c.getInt(c.getColumnIndexOrThrow("cColor"));
		item.notes = c.getString(c.getColumnIndexOrThrow("cNotes"));
		item.phone1 = c.getString(c.getColumnIndexOrThrow("cPhone1"));
		item.phone2 = c.getString(c.getColumnIndexOrThrow("cPhone2"));
		item.email1 = c.getString(c.getColumnIndexOrThrow("cEmail1"));
		item.email2 = c.getString(c.getColumnIndexOrThrow("cEmail2"));
		item.address = c.getString(c.getColumnIndexOrThrow("cAddress"));
		return item;
	}

	/**
	 * Looked up from the injector on each call rather than held in a field.
	 */
	public AppComponent2 getDataService() {
		return RoboGuice.getInjector(context).getInstance(AppComponent2.class);
	}
}
