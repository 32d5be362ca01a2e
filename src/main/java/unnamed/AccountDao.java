/*
 * SQLite access for accounts, the currencies they use, their balances and exchange rates, built
 * from hand-assembled SQL strings run on the inherited database. Most account queries pass through
 * whereInstitution, which ANDs an aInstId test onto the selection; several use getAccountId() as
 * that institution value. Booleans are stored as the text 'true' or 'false'. toContentValues
 * writes them that way, queries compare against them and getAccount parses them back. Inserts and
 * updates of accounts report to dataChangeObserver. Each exchange rate is stored once per currency
 * pair, and reads and updates invert the rate when the pair is asked for the other way round.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.datax.TxStatus;
import com.vj.cats.common.exception.DuplicateDataException;
import com.vj.cats.common.exception.InvalidParametersException;
import com.vj.cats.common.exception.MaxAccountsExceptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

public class AccountDao extends BaseDao<BillsDatabaseHelper> {

  /**
   * Injected; insertAccount casts it to PurchaseManager to check whether the free tier applies.
   */
  @Inject
  public MatrixSource purchaseManager;

  public AccountDao(Context context, BillsDatabaseHelper dbHelper) {
    super(context, dbHelper, -1L);
  }

  /**
   * Returns one row per account in the currency with includeInTotal 'true', scoped to the
   * institution, optionally active only. someAliseCol holds that account's balance on baliTxDate.
   */
  public Cursor getBalanceCursor(long currencyId, boolean selected2, int baliTxDate) {
    String aliasInitBal = "someAliseCol";
    String condition = StringUtils.concat("aCurrId", " = " + currencyId, " AND ", "includeInTotal", " = ", "?");
    if (selected2) {
      condition = StringUtils.concat(condition, " AND ", "aActive", " = ", "'true'");
    }
    // The date and void tests sit in the ON clause, so an account with no transactions up to the date still
    // appears and IFNULL turns its sum into 0. Example: initBal 100 with transactions 20 and -5
    // gives 115; with no transactions it gives 100.
    String querySql =
        " SELECT " + " a." + "_id" + ", " + "initBal" +
        ", " + " sum (" + "txAmt" + "), IFNULL( SUM( " + "txAmt" + "), 0)+ a." + "initBal" + " AS " + aliasInitBal +
        " FROM " + "account" +
        " AS " + " a LEFT OUTER JOIN " + "tx" + " t ON a._id=t." + "txAcctId" +
        " AND " + " IFNULL (" + "txDate" + ", 0) " + " <= " + baliTxDate +
        " AND " + " IFNULL (" + "txStatus" + ", 2) !=" + TxStatus.VOID.positionCode +
        " WHERE " + whereInstitution(condition, getAccountId()) +
        " GROUP BY a._id";
    // The only ? in the built condition is the includeInTotal test, bound here to "true".
    return database.rawQuery(querySql, new String[] {"true"});
  }

  /**
   * Adds up the per-account balances; with no matching accounts the result is 0.0. Example:
   * accounts at 115 and 40 give 155.
   */
  public double getBalance(long currencyId, boolean selected2, int balDate) {
    String aliasInitBal = "someAliseCol";
    double totalBalance = 0.0;
    Cursor balCursor = getBalanceCursor(currencyId, selected2, balDate);
    for (boolean result = balCursor.moveToFirst(); result; result = balCursor.moveToNext()) {
      totalBalance += balCursor.getDouble(balCursor.getColumnIndexOrThrow(aliasInitBal));
    }
    balCursor.close();
    return totalBalance;
  }

  /**
   * Lists only currencies that at least one account of the institution uses. currSpinnerItem reads
   * "code - description".
   */
  public Cursor getCurrencySpinnerCursor() {
    String querySql =
          " SELECT " + "_id" + ", " + "currCode" +
          ", " + "currCode" + "||' - '||" + "currDesc" + " AS " + "currSpinnerItem" +
          " FROM " + "currency" +
          " WHERE " + "_id" + " IN " +
          " ( " +
          " SELECT " + " DISTINCT (" + "aCurrId" + ")" +
          " FROM " + "account" +
          " WHERE " + "aInstId" + " = " + getAccountId() +
          " ) ";
    return database.rawQuery(querySql, null);
  }

  /**
   * The account must exist; the result of moveToFirst is not checked before reading.
   */
  public long getInstitutionId(long accountId) {
    Cursor cursor = queryAccount(accountId);
    cursor.moveToFirst();
    long instId = cursor.getLong(cursor.getColumnIndexOrThrow("aInstId"));
    cursor.close();
    return instId;
  }

  /**
   * Returns null when the row cannot be read, for example when no account has that id. The finally
   * block closes the cursor and ignores any error from that close.
   */
  public String getAccountName(long accountId) {
    Cursor cursor = queryAccount(accountId);
    String name = null;
    try {
      cursor.moveToFirst();
      name = cursor.getString(cursor.getColumnIndexOrThrow("aName"));
      cursor.close();
    } catch (Exception e) {
      name = null;
    } finally {
      try {
        cursor.close();
      } catch (Exception e) {

      }
    }
    return name;
  }

  /**
   * Maps an account row onto a Transaction: aName becomes the name, initBal the amount and aInstId
   * goes into order. toContentValues writes the currency back to aCurrId from account.date, so the
   * two mappings must stay in step.
   */
  public Transaction getAccount(long acctId) {
    Cursor cursor = queryAccount(acctId);
    cursor.moveToFirst();
    long currId = cursor.getLong(cursor.getColumnIndexOrThrow("aCurrId"));
    double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("initBal"));
    String accType = cursor.getString(cursor.getColumnIndexOrThrow("aName"));
    Transaction account = new Transaction(accType, currId, amount);
    account.id = acctId;
    account.memo = cursor.getString(cursor.getColumnIndex("notes"));
    account.selected = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("includeInTotal")));
    account.status = TxStatus.status(cursor.getInt(cursor.getColumnIndexOrThrow("aTxStatus")));
    account.enabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("aActive")));
    account.order = cursor.getLong(cursor.getColumnIndexOrThrow("aInstId"));
    cursor.close();
    return account;
  }

  /**
   * A new array is built on each call; queryAccount, queryAccountsByCurrency and
   * queryActiveAccounts all read these columns.
   */
  public final String[] getAccountColumns() {
    return new String[] {
        "_id",
        "aName", "notes",
        "includeInTotal", "aCurrId", "aInstId",
        "initBal", "aStmtDate", "aTxStatus",
        "aActive"
    };
  }

  public Cursor queryAccount(long acctId) {
    return database.query("account", getAccountColumns(),
        "_id = " + acctId, null, null, null, null);
  }

  /**
   * Includes inactive accounts unless active is true; the result is sorted by aName.
   */
  public Cursor queryAccountsByCurrency(long currId, boolean active, long institutionId) {
    String selection = "aCurrId = " + currId;
    selection = whereInstitution(selection, institutionId);
    if(active) {
      selection += " AND " + "aActive" + " = " + "'true'";
    }
    return database.query("account", getAccountColumns(),
        selection, null, null, null,
        "aName");
  }

  /**
   * aInstId is not written here, so updateAccount leaves an account's institution unchanged;
   * insertAccount adds it. aUpdated is set to the current time as UTC epoch millis.
   */
  public static ContentValues toContentValues(final Transaction account) {
    ContentValues values = new ContentValues();
    values.put("aName", account.name);
    values.put("initBal", account.amount);
    values.put("aCurrId", account.date);
    if(account.selected) {
      values.put("includeInTotal", "true");
    } else {
      values.put("includeInTotal", "false");
    }
    values.put("notes", account.memo);
    values.put("aUpdated", DateUtils.currentDateTime().toDateTime(DateTimeZone.UTC).getMillis());
    values.put("aTxStatus", account.status.positionCode);
    if(account.enabled) {
      values.put("aActive", "true");
    } else {
      values.put("aActive", "false");
    }
    return values;
  }

  public Cursor queryActiveAccounts(boolean active, long institutionId) {
    String selection = null;
    // With a null selection, whereInstitution returns only the aInstId test, so the active test
    // can be ANDed on.
    selection = whereInstitution(selection, institutionId);
    if(active) {
      selection += " AND " + "aActive" + " = " + "'true'";
    }
    return database.query("account", getAccountColumns(),
        selection, null, null, null,
        "aName");

  }

  /**
   * activeAccountOnly must not be null, because the if unboxes it. The active filter uses a bound
   * "true" argument.
   */
  public Cursor queryAccountsForDisplay(Boolean activeAccountOnly) {
    String selection = null;
    String[] selArgs = null;
    if(activeAccountOnly) {
      selection = "aActive" + " = " + "?";
      selArgs = new String[] {Boolean.TRUE.toString()};
    }
    selection = whereInstitution(selection, getAccountId());
    return database.query("account",
        new String[] { "_id", "aName", "aCurrId" },
        selection, selArgs, null, null,
        "aName");
  }

  /**
   * Collects ids of every account in the currency for the institution, active or not.
   */
  public List<Long> getAccountIds(long currId, long institutionId) {
    List<Long> accIds = new ArrayList<>();
    Cursor cursor = queryAccountsByCurrency(currId, false, institutionId);
    for (boolean r = cursor.moveToFirst(); r; r = cursor.moveToNext()) {
      long accId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
      accIds.add(accId);
    }
    cursor.close();
    return accIds;
  }

  /**
   * Returns -1 if no exchange rate between the two currencies is stored, else the rate
   * converting fCurrId into tCurrId.
   */
  public double getExchangeRate(long fCurrId, long tCurrId) throws InvalidParametersException {
    // Asking for a rate from a currency to itself is an error, not a rate of 1.
    if (fCurrId == tCurrId) {
      throw new InvalidParametersException("Both from and to Currency are same, No exchange rate.!");
    }
    // Both ids appear in both IN lists, so the query matches the stored pair whichever direction
    // it was saved in; only the first row is read.
    String minCurrList = StringUtils.concat(" IN (", fCurrId + ", " + tCurrId + ")");
    String sql = StringUtils.concat(" Select * FROM ", "exRate", " WHERE ", "fromCurrId", minCurrList,
        " AND ", "toCurrId", minCurrList);
    Cursor c = database.rawQuery(sql, null);
    long fxId, txId;
    double exRate;
    if (c.getCount() == 0) {
      c.close();
      return -1;
    }
    c.moveToFirst();
    exRate = c.getDouble(c.getColumnIndexOrThrow("exRate"));
    fxId = c.getLong(c.getColumnIndexOrThrow("fromCurrId"));
    txId = c.getLong(c.getColumnIndexOrThrow("toCurrId"));
    c.close();
    // Example: a rate of 0.9 stored from currency 1 to 2. getExchangeRate(2, 1) reads fxId 1 ==
    // tCurrId and txId 2 == fCurrId, so it returns AmountUtils.invert(0.9).
    if(fxId == tCurrId && txId == fCurrId) {
      exRate = AmountUtils.invert(exRate);
    }
    return exRate;
  }

  /**
   * Account ids come from the insert. On the free tier, the institution may already hold up to 5
   * accounts; a count of 6 or more makes the next insert throw.
   */
  public long insertAccount(Transaction account, long institutionId) throws MaxAccountsExceptions {
    // the free version allows only a limited number of accounts per institution
    if (((PurchaseManager) purchaseManager).isFree()) {
      // The count covers active and inactive accounts alike.
      if (queryIntWithArgs(StringUtils.concat(" SELECT ", " count(_id) AS ", "someAliseCol",
          " FROM ", "account", " WHERE ",
          "aInstId", " = " + institutionId), "someAliseCol", null) > 5) {
        throw new MaxAccountsExceptions();
      }
    }
    ContentValues values = AccountDao.toContentValues(account);
    values.put("aInstId", institutionId);
    account.id = database.insert("account", null, values);
    ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.ACCOUNT, DataChangeObserver.Operation.Insert, null, account);
    return account.id;
  }

  public boolean updateAccount(Transaction account) {
    // The old row is read before the update so the observer gets both states. account.id must name
    // an existing account, or getAccount fails.
    final Transaction oldAccount = getAccount(account.id);
    ContentValues values = AccountDao.toContentValues(account);
    int size = database.update("account", values, "_id = " + account.id, null);
    if(size > 0) {
      ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.ACCOUNT, DataChangeObserver.Operation.Update, oldAccount, account);
    }
    return size > 0;
  }

  /**
   * Touches only aActive and aUpdated and does not notify dataChangeObserver, unlike insertAccount
   * and updateAccount.
   */
  public boolean setAccountActive(long accId, boolean active) {
    ContentValues values = new ContentValues();
    if (active) {
      values.put("aActive", "true");
    } else {
      values.put("aActive", "false");
    }
    values.put("aUpdated", new Date().getTime());
    long size = database.update("account", values, "_id = " + accId, null);
    return size > 0;
  }

  /**
   * Example: "aCurrId = 3" with institution 7 becomes "aCurrId = 3 AND aInstId = 7"; a null where
   * gives just "aInstId = 7".
   */
  public final String whereInstitution(String where, long institutionId) {
    if (where == null) {
      where = StringUtils.concat("aInstId", " = " + institutionId);
    } else {
      where = StringUtils.concat(where, " AND ", "aInstId", " = " + institutionId);
    }
    return where;
  }

  /**
   * The duplicate check uses getExchangeRate, so a rate stored in the reverse direction also
   * counts as a duplicate. Equal currency ids surface as InvalidParametersException from that
   * call.
   */
  public long insertExchangeRate(long fCurrId, long tCurrId, double exRate, boolean forceCreate) throws
                                                                                                 DuplicateDataException,
                                                                                                 InvalidParametersException {
    if (getExchangeRate(fCurrId, tCurrId) != -1) {
      throw new DuplicateDataException();
    }
    ContentValues values = new ContentValues();
    values.put("fromCurrId", fCurrId);
    values.put("toCurrId", tCurrId);
    values.put("exRate", exRate);
    return database.insert("exRate", null, values);
  }

  /**
   * Finds the stored row in either direction and throws if there is none. The new rate must be
   * given as converting fCurrId into tCurrId.
   */
  public boolean updateExchangeRate(long fCurrId, long tCurrId, double exRate) throws InvalidParametersException {
    String fromClause = StringUtils.concat(" IN (", fCurrId + ", " + tCurrId + ")");
    String sql = StringUtils.concat(" Select * FROM ", "exRate", " WHERE ", "fromCurrId", fromClause,
        " AND ", "toCurrId", fromClause);
    Cursor c = database.rawQuery(sql, null);
    long fxId, txId;
    if (c.moveToFirst() == false) {
      c.close();
      throw new InvalidParametersException("No exchange rate found for the given fromCurr & toCurr.");
    }
    fxId = c.getLong(c.getColumnIndexOrThrow("fromCurrId"));
    txId = c.getLong(c.getColumnIndexOrThrow("toCurrId"));
    // the stored pair runs the other way, so store the inverse rate
    if (fCurrId != fxId) {
      // Example: the row is stored from 1 to 2 and the call is (2, 1, 1.1). Then fCurrId 2 matches
      // txId, so invert(1.1) is written.
      if (fCurrId == txId) {
        exRate = AmountUtils.invert(exRate);
      }
    }

    c.close();
    ContentValues values = new ContentValues();
    values.put("exRate", exRate);
    // The row is matched by its stored from/to ids, not by the argument order.
    String tableId = StringUtils.concat("fromCurrId", TextBuilders.concatLong("=", fxId), " AND ",
        "toCurrId", TextBuilders.concatLong("=", txId));
    long size = database.update("exRate", values, tableId, null);
    return size > 0;
  }
}
