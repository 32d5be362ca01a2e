/*
 * Base activity for transaction-list screens. It exposes the injected presenter as its component
 * and reacts to data-change events by choosing between requestReload and reloadData. It also wires
 * the floating action menu, whose buttons open new expense, income, transfer and bill-payment
 * entries. Subclasses build their layout in setupContent, which onCreate calls after the
 * superclass has run, then call setupFab2 with their list so the button hides while scrolling
 * down.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.datax.TxDetailType;
import com.vj.cats.common.Period;
import com.github.clans.fab.FloatingActionMenu;
import com.vj.money.service.AppUsageService;
import com.vj.moneya.R;

import javax.inject.Inject;

public abstract class TxListActivity extends DrawerActivity {

    @Inject
    public MoneyNavigator router;

    @Inject
    public AppComponent2 presenter;

    public FloatingActionMenu fabMenu;

    /**
     * Static accessor that the anonymous scroll listener uses to read the inherited
     * lastScrollPosition field.
     */
    public static int getLastFirstVisible(TxListActivity activity) {
        return activity.lastScrollPosition;
    }

    /**
     * Declared final, so every subclass exposes the injected presenter as its component.
     */
    @Override
    public final AppComponent2 getComponent() {
        return presenter;
    }

    /**
     * Transaction events go through refreshForChange, and any exception thrown there falls back to
     * requestReload. Account events always request a reload, and every other event type is left to
     * DrawerActivity.
     */
    @Override
    public void onDataChanged2(DataChangeObserver.EventType type, DataChangeObserver.Operation t, Object s, Object o) {
        if (type == DataChangeObserver.EventType.TRANSACTION) {
            try {
                refreshForChange(t, o);
            } catch (Exception e) {
                requestReload();
            }
        } else if (type == DataChangeObserver.EventType.ACCOUNT) {
            requestReload();
        } else {
            super.onDataChanged2(type, t, s, o);
        }
    }

    /**
     * Custom periods and deletions always take requestReload. For a Transaction2 payload whose
     * sign is 0 or below, the transaction is first fetched again by id. reloadData is then used
     * when its sign is below the compact-int start of the pager's current period, and
     * requestReload otherwise. An Update with no payload requests a reload, and every remaining
     * case calls reloadData.
     */
    public final void refreshForChange(DataChangeObserver.Operation t, Object o) {
        if (getPeriod() == Period.CUSTOM) {
            requestReload();
        } else {
            if (t == DataChangeObserver.Operation.Delete) {
                requestReload();
            } else if (o != null && o instanceof Transaction2) {
                // Get updated txn
                Transaction2 transaction2 = (Transaction2) o;
                if (transaction2.sign <= 0) {
                    transaction2 = getComponent().getTransactionDao().getTransaction(transaction2.id);
                }
                // Check period
                DateTimeRange pd = ((PeriodPagerAdapter) getViewPager().getAdapter()).getCurrentItem();
                if (transaction2.sign < DateUtils.toCompactInt(pd.from)) {
                    reloadData();
                } else {
                    requestReload();
                }
            } else if (t == DataChangeObserver.Operation.Update && o == null) {
                requestReload();
            } else {
                reloadData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupContent runs only after super.onCreate, so the superclass setup is finished before
        // the subclass builds its content.
        setupContent();
        AppUsageService.markAppUsed(this);
    }

    public abstract void setupContent();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menuTxs item opens the transaction pager activity resolved by the router and reports
        // the item as handled. Other items go to the superclass.
        if (item.getItemId() == R.id.menuTxs) {
            Intent i = new Intent(this, ((MoneyNavigator) router).getTxPagerClass());
            startActivity(i);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public int getFabLayoutId() {
        return R.id.money_fab_add_menu;
    }

    /**
     * Hides the menu button without animation and attaches the add-entry click handlers. When a
     * list is given it also adds a scroll listener; with a null list the button stays shown once
     * the delayed show has run.
     */
    public final void setupFab2(ListView scrollView) {
        fabMenu = findView(getFabLayoutId(), fabMenu);
        final FloatingActionMenu menu3 = fabMenu;
        menu3.hideMenuButton(false);
        setupFabClick();
        if (scrollView != null) {
            scrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Hide the button when scrolling down, show it when scrolling up
                    if (firstVisibleItem > TxListActivity.getLastFirstVisible(TxListActivity.this)) {
                        fabMenu.hideMenuButton(true);
                    } else if (firstVisibleItem < lastScrollPosition) {
                        fabMenu.showMenuButton(true);
                    }
                    lastScrollPosition = firstVisibleItem;
                }
            });
        }
        // Show the button after a short delay, then set its show/hide animations
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fabMenu.showMenuButton(true);
                final Context ctx = getBaseContext();
                fabMenu.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(ctx, R.anim.show_from_bottom));
                fabMenu.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(ctx, R.anim.hide_to_bottom));
            }
        }, 100);
        fabMenu.setClosedOnTouchOutside(true);
    }

    /**
     * Declared final with an empty body, so the main fab click does nothing. The individual menu
     * buttons get their handlers in setupFabClick instead.
     */
    @Override
    public final void onFabClick() {
        // dont do anything
    }

    /**
     * Every button is optional: an id not found in the current layout is skipped without error.
     */
    @Override
    public void setupFabClick() {
        View viewById = findViewById(R.id.money_fab_add_expense);
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openTxDetail(TxListActivity.this, TxDetailType.Expense);
                }
            });
        }
        View viewById2 = findViewById(R.id.money_fab_add_income);
        if (viewById2 != null) {
            viewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openTxDetail(TxListActivity.this, TxDetailType.Income);
                }
            });
        }
        View viewById3 = findViewById(R.id.money_fab_fund_transfer);
        if (viewById3 != null) {
            viewById3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ((MoneyNavigator) router).createTxDetailIntent(TxListActivity.this);
                    startActivity(intent);
                }
            });
        }
        View viewById4 = findViewById(R.id.money_fab_bill_payment);
        if (viewById4 != null) {
            // The bill-payment button keeps a click handler only when the user is on a paid tier
            // and is also upgraded. Otherwise it is removed from the layout with GONE.
            if (!((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()
                    && ((AppComponent) getComponent()).isUpgraded()) {
                viewById4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openTxDetail(TxListActivity.this, TxDetailType.BillPayment);
                    }
                });
            } else {
                viewById4.setVisibility(View.GONE);
            }
        }
    }

}
