/*
 * Lists budgets inside a BudgetListPage. A click opens a three-option dialog to view the budget's
 * transactions, edit it or remove it. Viewing loads the budget and builds a filter from its
 * account, currency or category. It then opens the transaction pager at the parent page's
 * position, with the type set to PAY_WITHDRAW. The period type, position and range all come from
 * the parent page, so this fragment must be hosted inside a BudgetListPage.
 */
package com.vj.money.ux.budget;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.dbx.Budget;
import com.vj.moneya.R;

import java.util.ArrayList;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseSelectableListFragment;
import unnamed.BaseTabActivity;
import unnamed.BudgetActionCallback;
import unnamed.BudgetListAdapter;
import unnamed.BudgetListPage;
import unnamed.CalendarFilter;
import unnamed.DependencyHolder;
import unnamed.FilterCriteria;
import unnamed.FilterDrawerListener;
import unnamed.MoneyNavigator;

public class BudgetListFragment extends BaseSelectableListFragment<BudgetListFragment, BudgetActionCallback, SimpleCursorAdapter, BaseTabActivity> {
    
    @Inject public DependencyHolder classProvider;

    @Override
    public void onListItemClick(ListView listView, View v, int position, final long budgetId) {

        // The order of these options must match the switch cases 0, 1 and 2, so change both
        // together.
        String[] options = new String[] {getString(R.string.tx_view_txs), getString(R.string.budget_edit), getString(R.string.budget_remove)};
        
        AppUtils.showChoiceDialog(getHostActivity(), options, new FilterDrawerListener() {
            @Override
            public void onItemSelected(int choice) {
                switch (choice) {
                    case 0:
                        openBudgetTransactions(budgetId);
                        break;
                    case 1:
                        editBudget(BudgetListFragment.this, budgetId);
                        break;
                    case 2:
                        deleteBudget(BudgetListFragment.this, budgetId);
                        break;
                }
            }
        });
    }

    public final AppComponent2 getDataSource() {
        return getHostActivity().getComponent();
    }

    public int getPeriodTypeValue() {
        // Each of these three getters casts the parent fragment to BudgetListPage and would throw
        // if the fragment sat anywhere else.
        return ((BudgetListPage)getParentFragment()).getArguments().getInt("thisPeriodType");
    }

    public int getViewPagerPosition() {
        return ((BudgetListPage)getParentFragment()).getPosition();
    }

    public int getPeriodOffset() {
        return ((BudgetListPage)getParentFragment()).getRangeFrom();
    }

    public static void editBudget(BudgetListFragment caller, long budgetId) {
        caller.openBudgetEdit(budgetId);
   }
    
    public static void deleteBudget(BudgetListFragment caller, long budgetId) {
        // The success toast appears before deleteById is called on the session module. A duration
        // of 0 is passed.
        AppUtils.showToast(caller.getHostActivity(), caller.getString(R.string.budget_delete_success), 0);
        ((AppComponent)caller.getDataSource()).getSessionModule().deleteById(budgetId);
    }

    public void openBudgetTransactions(long budgetId) {

        Budget budget = ((AppComponent)getDataSource()).getSessionModule().getById(budgetId);

        Intent intent = new Intent(getHostActivity(), ((MoneyNavigator)classProvider).getTxPagerClass());
        // Passes this page's pager position so the transaction pager can open at the same period
        // page.
        intent.putExtra("viewPagerPosition", getViewPagerPosition());

        FilterCriteria criteria = new FilterCriteria();
        // The steps run in order, and each later one replaces accountIds. For example, a Currency
        // budget with account 5 ends up with the currency's id list, and a category id above 0
        // replaces that list again.
        if(budget.accountId > 0) {
            criteria.accountIds = new ArrayList<>();
            criteria.accountIds.add(budget.accountId);
        }
        // Currency budgets filter on every id returned for the budget's currency code in the
        // host's instance. A budget of one category also filters on that category.
        if(budget.type == Budget.Type.Currency) {
            criteria.accountIds = getDataSource().getAccountDao().getAccountIds(budget.currencyId, getHostActivity().getCurrentId());
        }
        if(budget.categoryId > 0) {
            ((CalendarFilter) criteria).accountIds = new ArrayList<>();
            ((CalendarFilter) criteria).accountIds.add(budget.categoryId);
        }
        // The filter is marked enabled before it is put into the intent as "billsFilter".
        criteria.enabled = true;
        intent.putExtra("billsFilter", criteria);

        // Every budget opens its transactions with the PAY_WITHDRAW type, whatever the budget's
        // own type.
        AbstractItem.Type transactionType = AbstractItem.Type.PAY_WITHDRAW;
        intent.putExtra("type", transactionType);

        startActivity(intent);
    }

    public final void openBudgetEdit(long budgetId) {
        Intent intent = new Intent(getHostActivity(), ((MoneyNavigator)classProvider).getBudgetDetailsClass());
        intent.putExtra("budgetId", budgetId);
        startActivity(intent);
    }

    @Override
    public BudgetActionCallback createSelectionState() {
        return new BudgetActionCallback(this);
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.budget_list_empty;
    }

    @Override
    public SimpleCursorAdapter createListAdapter() {
        // Binds the "budAmount" column to the row's name view. The cursor starts as null until the
        // list data is supplied.
        String[] from = new String[] { "budAmount" };
        int[] to = new int[] { R.id.budgetRowTextViewName };
        SimpleCursorAdapter budgetAdapter =  new BudgetListAdapter(this, R.layout.budget_row, null, from, to);
        return budgetAdapter;

    }    


}
