/*
 * Creates account instances with their category trees and optional default accounts, and queries
 * the currencies used by an instance's accounts. insertInstance inserts the instance row and then
 * uses a CategorySeeder bound to the new id. The seeder adds default categories when requested and
 * always adds the Others category, with Transfer and two further children under it. Default
 * accounts are then inserted through the injected account DAO. The currency queries select
 * currencies referenced by any account of the instance, sorted by code, each with a "code -
 * description" label column.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vj.cats.common.exception.MaxAccountsExceptions;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class InstanceDao extends InstanceCurrencyDao {
    public InstanceDao(Context context, BillsDatabaseHelper databaseHelper) {
        super(context, databaseHelper);
    }

    public Cursor queryCurrencies() {
        return this.queryCurrenciesFor(this.getAccountId());
    }

    public Cursor queryCurrenciesFor(long instanceId) {
        // Returns _id, currCode and currSpinnerItem (the code joined to the description with ' -
        // ') for each distinct currency used by the instance's accounts; instanceId is
        // concatenated into the SQL rather than bound.
        String sql = StringUtils.concat(" SELECT ", "_id", ", ", "currCode", ", ", "currCode", "||' - '||", "currDesc", " AS ",
                "currSpinnerItem", " FROM ", "currency", " WHERE ", "_id", " IN (", " SELECT ", " distinct ", "aCurrId",
                " FROM ", "account", " WHERE ", "aInstId", " = ", instanceId + " )", " ORDER BY ", "currCode");
        Cursor cursor = this.database.rawQuery(sql, null);
        return cursor;
    }

    public long insertInstance(String name, long isMultiCurrency, Boolean hasDefaults) {
        if((Object) this.getClass() == InstanceCurrencyDao.class && this.context.getPackageName().contains("money")) {
            throw new RuntimeException("Use com.vj.money.db.InstanceDao, instead of this");
        }
        ContentValues instanceValues = new ContentValues();
        instanceValues.put("instName", name);
        instanceValues.put("isMultiCurr", Long.valueOf(isMultiCurrency));
        long instanceId = this.database.insert("instance", (String) null, instanceValues);
        CategorySeeder seeder = new CategorySeeder(this.context, instanceId);
        if(hasDefaults.booleanValue()) {
            // Insert the default categories; subcategories are linked to the id of their parent by name
            SQLiteDatabase defaultsDb = this.database;
            seeder.ids.clear();
            BillCategory[] categories = BillCategory.values();
            seeder.colorIndex = 0;
            for(BillCategory category : categories) {
                // These four are skipped here because they are inserted unconditionally below,
                // under the Others id.
                if(category != BillCategory.Others && category != BillCategory.Others1 && category != BillCategory.Others2 && category != BillCategory.Transfer) {
                    long parentId = -1L;
                    BillCategory parent = category.parent;
                    // Parent names are looked up in seeder.ids, so every parent must come before
                    // its children in BillCategory.values(); a missing name makes get return null,
                    // and the unboxing throws.
                    if(parent != null) {
                        String parentName = seeder.context.getString(parent.labelRes);
                        parentId = seeder.ids.get(parentName).longValue();
                    }
                    String categoryName = seeder.context.getString(category.labelRes);
                    long categoryId = seeder.insertCategory(defaultsDb, parentId, category, null);
                    // Only top-level names are recorded, so a parent must itself be a top-level
                    // category.
                    if(category.parent == null) {
                        seeder.ids.put(categoryName, categoryId);
                    }
                }
            }
        }

        // This runs whether or not defaults were requested: Others is inserted first because its
        // id becomes the parent of Transfer, Others1 and Others2.
        long othersCatId = seeder.insertOthersCategory(this.database);
        seeder.insertTransferCategory(this.database, othersCatId);
        SQLiteDatabase db = this.database;
        BillCategory[] otherCategories = new BillCategory[]{BillCategory.Others1, BillCategory.Others2};
        int count = otherCategories.length;

        int index;
        for(index = 0; index < count; ++index) {
            BillCategory category = otherCategories[index];
            seeder.insertCategory(db, othersCatId, category, null);
        }

        if(hasDefaults.booleanValue()) {
            AccountDao accountDao = RoboGuice.getInjector(this.context).getInstance(AppComponent2.class).getAccountDao();

            // Each default account gets the instance's multi-currency flag as read back from the
            // database; when the account limit is hit, the error is printed and the loop continues
            // with the next account.
            for(Transaction defaultAccount: createDefaultAccounts(this.getIsMultiCurr(instanceId), this.context)) {
                long accountId = 0L;
                try {
                    accountId = accountDao.insertAccount(defaultAccount, instanceId);
                } catch (MaxAccountsExceptions maxAccountsExceptions) {
                    maxAccountsExceptions.printStackTrace();
                }
                String msg = "inserted Account id: " + accountId;
            }
        }

        return instanceId;
    }

    /**
     * Returns two accounts, both with a zero balance and marked selected, named and described from
     * the acct_1 and acct_3 string resources, with isMultiCur passed straight to the Transaction
     * constructor.
     */
    public static List<Transaction> createDefaultAccounts(long isMultiCur, Context context) {
        ArrayList accounts = new ArrayList();
        String acctOneName = context.getString(R.string.acct_1name);
        String acctOneDesc = context.getString(R.string.acct_1desc);
        Transaction account = new Transaction(acctOneName, isMultiCur, 0.0D);
        account.selected = true;
        account.memo = acctOneDesc;
        accounts.add(account);
        acctOneName = context.getString(R.string.acct_3name);
        acctOneDesc = context.getString(R.string.acct_3desc);
        account = new Transaction(acctOneName, isMultiCur, 0.0D);
        account.selected = true;
        account.memo = acctOneDesc;
        accounts.add(account);
        return accounts;
    }

    /**
     * The number of currencies the accounts of the current instance use.
     */
    public int getCurrencyCount() {
        // Counts the rows of queryCurrencies for the current account id and closes the cursor
        // before returning.
        Cursor cursor = queryCurrencies();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public long getAccountCurrencyId(long accountId) {
        // Reads aCurrId from the account row, with the id bound as a query argument.
        return queryLongWithArgs("SELECT aCurrId FROM account WHERE _id = ?", "aCurrId", new String[]{String.valueOf(accountId)});
    }
}
