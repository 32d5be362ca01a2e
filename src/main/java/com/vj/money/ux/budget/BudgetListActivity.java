/*
 * Pages budget lists by date period. Each pager position gets a BudgetListPage built with its date
 * range and position, plus the current period's ordinal under "thisPeriodType". The floating
 * action menu gains a button that opens the budget details screen with id -1. Budget data-change
 * events trigger a reload, and other events go to the parent class. After a delayed load, the
 * pages at the current position and its two neighbours restart their loaders for the current
 * period.
 */
package com.vj.money.ux.budget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.vj.app.contract.DataChangeObserver;
import com.vj.cats.common.Period;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.vj.moneya.R;

import unnamed.AppComponent2;
import unnamed.BaseFragmentHost;
import unnamed.BaseSelectableListFragment;
import unnamed.BudgetListPage;
import unnamed.DateTimeRange;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MoneyNavigator;
import unnamed.PeriodPagerAdapter;
import unnamed.MenuItemBinder;
import unnamed.PeriodTxCounter;
import unnamed.PurchaseManager;
import unnamed.ResultCallback;
import unnamed.TxListActivity;

public class BudgetListActivity extends TxListActivity implements ResultCallback {
    
    /**
     * Static entry used by the new-budget button's click listener.
     */
    public static void launchNewBudget(BudgetListActivity budgetsActivity) {
        budgetsActivity.openBudgetEditor();
    }

    @Override
    public void onDelayedLoad() {
    	
        // Refreshes the visible page and both neighbours. For example, at current item 0 the call
        // for position -1 is skipped, so only pages 0 and 1 restart.
        FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase)getViewPager().getAdapter();
        int currentItem = getViewPager().getCurrentItem();
        updateFragmentPeriod(currentItem - 1, adapter);
        updateFragmentPeriod(currentItem, adapter);
        updateFragmentPeriod(currentItem + 1, adapter);
    }

    @Override
    public void setupFabClick() {
        super.setupFabClick();
        FloatingActionMenu fabMenu = (FloatingActionMenu)findViewById(getFabLayoutId());

        // Built in code and inserted at index 0, so it appears before the buttons that the
        // parent's setupFabClick already added.
        FloatingActionButton newBudgetButton = new FloatingActionButton(this);
        newBudgetButton.setColorNormal(getResources().getColor(R.color.d_DarkSlateBlue));
        newBudgetButton.setLabelText(getString(R.string.budget_new));
        newBudgetButton.setImageResource(R.drawable.ic_action_budget);
        newBudgetButton.setButtonSize(1);
        newBudgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchNewBudget(BudgetListActivity.this);
            }
        });

        fabMenu.addMenuButton(newBudgetButton, 0);
    }

    public final void openBudgetEditor() {
        Intent intent = new Intent(this, ((MoneyNavigator)router).getBudgetDetailsClass());
        // Passes -1L as "budgetId", while edits from a budget row pass that row's existing id.
        intent.putExtra("budgetId", -1L);
        startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Sets up the floating action button without a list view.
    	setupFab2((ListView) null);
    }

    @Override
    public int getSavedPosition() {
        // The saved pager position is the current period's ordinal.
        return getPeriod().ordinal();
    }

    @Override
    public MenuItemBinder getSpinnerHelper() {
        // no period selector in the free version
        return ((PurchaseManager)((AppComponent2)getComponent()).purchaseManager).isFree() ? null : getPeriodSpinnerHelper();
    }
    
    @Override
    public PeriodPagerAdapter createAdapter() {
        return new PeriodTxCounter(this) {
    
            @Override
            public Fragment createFragment(int position, DateTimeRange dateRange) {
    
                // The period is read when each page is created. BudgetListFragment reads
                // "thisPeriodType" back through its parent page's arguments.
                Period thisPeriod = BudgetListActivity.this.getPeriod();
                BudgetListPage fragment = new BudgetListPage();
                Bundle arguments = BaseFragmentHost.newArguments(fragment, dateRange, position);
                arguments.putInt("thisPeriodType", thisPeriod.ordinal());
                return fragment;
            }
        };
    }

    @Override
    public void onResult(Object object) {
        // onBudgetChanged has an empty body here, so handling a result does nothing beyond the
        // cast.
        BudgetListFragment fragment = (BudgetListFragment)object;
        onBudgetChanged();

    }

    public void onBudgetChanged(){}

    @Override
    public void onDataChanged2(DataChangeObserver.EventType event, DataChangeObserver.Operation operation, Object eventSubject, Object eventArgs) {

        // Budget events reload this screen directly, and every other event type is handed to the
        // parent class.
        if (event == DataChangeObserver.EventType.BUDGET) {
            requestReload();
        }
        else {
            super.onDataChanged2(event, operation, eventSubject, eventArgs);
        }
    }
    
    public final void updateFragmentPeriod(int position, FragmentPagerAdapterBase pagerAdapter){
    	// Skips negative positions and a null adapter. Pages the adapter returns as null (not yet
    	// created) are skipped as well.
    	if(position >= 0 && pagerAdapter != null) {// no previous one
    		Fragment frag = pagerAdapter.getFragment(position);
	    	if(frag != null) {
	    		BudgetListPage budgetListFrag = (BudgetListPage)frag;
	    		budgetListFrag.restartLoader(getPeriod());
	    	}
    	}	
    }

    @Override
    public int getTitleResId2() {
        return R.string.menu_budget;
    }

    @Override
    public int getDrawerMenuId() {
        return R.id.drawer_menu_budget;
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long budgetId) {
    }

    @Override
    public void setupContent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.budget_list_drawer;
    }

}
