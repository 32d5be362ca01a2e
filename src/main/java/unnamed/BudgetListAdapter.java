/*
 * Fills each budget row: after the standard column binding, it titles the row with a category name
 * and a scope, then sums the transactions in the parent page's range and hands the spent and
 * budgeted amounts to AppUtils.showBudget. Every lookup and sum goes through the data source of
 * the fragment given at construction.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.vj.money.ux.budget.BudgetListFragment;
import com.vj.moneya.R;

/**
 * Budget rows: the category (or all) and the account or currency the budget covers, and how much
 * of it the page's period has spent.
 */
public class BudgetListAdapter extends SimpleCursorAdapter {
    public final BudgetListFragment fragment;

    public BudgetListAdapter(BudgetListFragment fragment, int layout, Cursor c, String[] from, int[] to) {
        super(fragment.getActivity(), layout, c, from, to, 0);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        AppComponent2 component = fragment.getDataSource();
        long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("budCatId"));
        long currencyId = cursor.getLong(cursor.getColumnIndexOrThrow("budCurrId"));
        long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("budAcctId"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("budAmount"));

        // A category id of zero or less means the budget covers all categories.
        String category = categoryId > 0 ? component.getSessionModule().getCategoryName(categoryId)
                : context.getString(R.string.budget_row_all_categories);
        String scope;
        // An account id above zero scopes the budget to that account, otherwise the currency id
        // does; if either lookup fails, the scope is left empty so the row still gets its title.
        try {
            scope = accountId > 0 ? component.getAccountDao().getAccountName(accountId)
                    : component.getCurrencyDao().getCurrencyCode(currencyId);
        } catch (Exception e) {
            scope = "";
        }
        ((TextView) row.findViewById(R.id.budgetRowTextViewName)).setText(
                context.getString(R.string.budget_row_title, category, scope));

        // The parent fragment is cast to BaseFragmentHost, and its range bounds the sum.
        BaseFragmentHost page = (BaseFragmentHost) fragment.getParentFragment();
        int from = page.getRangeFrom();
        int to = page.getRangeTo();
        // Makes the same account-or-currency choice as the scope above.
        double spent = accountId > 0 ? component.getTransactionDao().sumByAccount(categoryId, from, to, accountId)
                : component.getTransactionDao().sumByCurrency(categoryId, from, to, currencyId);
        AppUtils.showBudget(context, row, spent, amount);
    }
}
