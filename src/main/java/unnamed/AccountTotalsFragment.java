/*
 * Shows the accounts for one chosen option, with a row count and, for a positive option id, a
 * balance total. onCreateView inflates the layout, finds the child list fragment and restores the
 * loader id. onActivityCreated then picks the option at the "position" argument from the host's
 * account list and calls loadAccount. loadAccount starts or restarts the loader and recomputes the
 * totals from the DAOs. The loader callbacks are built once from the child list's adapter, so
 * onCreateView must run before the first load.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.money.ui.AccountList;
import com.vj.money.ux.account.AccountListFragment;
import com.vj.moneya.R;

public class AccountTotalsFragment extends BaseFragmentHost
{
    public TextView totalRowsView;
    public TextView totalAmountView;

    /**
     * Created on first use by getLoaderCallbacks and kept, so every initLoader or restartLoader
     * call passes the same callbacks object.
     */
    public TransactionLoaderCallbacks loaderCallbacks;
    /**
     * Loader id on the host's support loader manager. -1 means no loader has been started, so
     * loadAccount calls initLoader; any other value makes it call restartLoader. It survives
     * recreation under "Loader_ID".
     */
    public int loaderId = -1;
    public AccountListFragment accountListFragment;

    /**
     * Builds a new Bundle on every call, so both initLoader and restartLoader get the option id,
     * the favorites-only flag and the effective account id as they are at that moment.
     */
    public final Bundle buildLoaderArgs(TitledChoice accountCat) {
        Bundle loaderArgs = new Bundle();
        final String idKey = "sdf4sd";
        loaderArgs.putLong(idKey, accountCat.id);

        final String flagKey = "sdfsdflil";
        loaderArgs.putBoolean(flagKey,
                getAccountList().isFavoritesOnly());
        long accountId = getAccountList()
                .getEffectiveAccountId();
        loaderArgs.putLong("selectedInstId", accountId);
        return loaderArgs;
    }

    public AccountList getAccountList() {
        // Casts the host activity, so this fragment works only inside an AccountList; any other
        // host throws ClassCastException.
        return  (AccountList) super.getHostActivity();
    }


    public void loadAccount(TitledChoice option) {
        // Start loading the first account
        try {
            // On the first load the id is the option id plus 101, so option id 3 gives loader id
            // 104. Later calls keep that id and only restart with new arguments, even when a
            // different option is passed.
            if (loaderId < 0) {
                loaderId = new Long(option.id).intValue() +
                        101;
                Bundle loaderArgs = buildLoaderArgs(option);
                getAccountList()
                        .getSupportLoaderManager()
                        .initLoader(loaderId, loaderArgs, getLoaderCallbacks());
            } else {
                Bundle loaderArgs = buildLoaderArgs(option);
                getAccountList()
                        .getSupportLoaderManager()
                        .restartLoader(loaderId, loaderArgs,
                        getLoaderCallbacks());
            }
        } catch (Exception ex) {
            // A loader failure is reported and swallowed so the totals below are still computed; a
            // failure while reporting is ignored too.
            try {
                Crashlytics.logException(ex);
            } catch (Throwable t) {

            }
        }

        // Recalculate totals and update in view
        boolean isTxActive = getAccountList().isFavoritesOnly();
        Cursor cursor;
        // A positive option id is used as a currency id: the amount view shows that currency's
        // balance and the count covers its accounts. Otherwise the amount is hidden and all active
        // accounts are counted with the plural string.
        if(option.id > 0) {
            double totalAmount = sumBalances(option.id, isTxActive);
            String currencyId = presenter.getCurrencyDao()
                    .getCurrencySymbol(option.id);

            AppUtils.setAmountText(totalAmountView, totalAmount, currencyId);

            // Same query that sumBalances runs, repeated here only for the count, so it counts
            // every returned account, including those left out of the total.
            cursor = presenter.getAccountDao()
                    .queryAccountsByCurrency(option.id, isTxActive,
                            getAccountList().getCurrentId());
            int totalRows = cursor.getCount();

            totalRowsView.setText(getString(R.string.acct_list_total_rows, totalRows));
        } else {
            // This method only hides the amount view; it never sets it visible again.
            totalAmountView.setVisibility(View.GONE);
            cursor = presenter.getAccountDao()
                    .queryActiveAccounts(isTxActive, presenter.getAccountId());
            int totalRows = cursor.getCount();

            totalRowsView.setText(getString(R.string.acct_list_total_rows_multi, totalRows));
        }

        // Only the count was needed, so the cursor is closed right away.
        cursor.close();
    }

    @Override
    public AppComponent2 getPresenter() {
        return super.presenter;
    }

    /**
     * Lazily creates the loader callbacks.
     */
    public final TransactionLoaderCallbacks getLoaderCallbacks() {
        // Requires accountListFragment, which onCreateView sets, and a host activity that is a
        // BaseTabActivity.
        if (this.loaderCallbacks == null) {
            this.loaderCallbacks =
                    new TransactionLoaderCallbacks(
                            (BaseTabActivity) getActivity(),
                            accountListFragment.listAdapter);
        }

        return this.loaderCallbacks;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Expects a non-null arguments bundle whose "position" is a valid index into the host's
        // getAccounts() list.
        int position = getArguments().getInt("position");
        TitledChoice option = (TitledChoice) getAccountList()
                .getAccounts()
                .get(position);

        loadAccount(option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_list, container, false);
        // Found here because getLoaderCallbacks later takes this child fragment's listAdapter.
        accountListFragment = findFragment(R.id.frag_acct_list,
                AccountListFragment.class);

        totalRowsView = (TextView) view.findViewById(R.id.bill_list_total_rows);
        totalAmountView = (TextView) view.findViewById(R.id.bill_list_total_amt);

        // A fresh start forces initLoader on the first load, while a restored state keeps the
        // saved id so restartLoader is used instead.
        if(savedInstanceState == null) {
            this.loaderId = -1;
        } else {
            this.loaderId = savedInstanceState.getInt("Loader_ID", -1);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Loader_ID", loaderId);
    }
    /**
     * The balance of the currency's accounts that count in totals: opening balance plus the
     * transactions up to today.
     */
    public final double sumBalances(long currencyId, boolean favoritesOnly) {
        AppComponent2 component = presenter;
        // Walks every account of the currency and adds initBal plus the transaction DAO's current
        // balance, but only for rows whose includeInTotal text parses as "true", ignoring case.
        // For example, two included accounts with initBal 100 and 50 and current balances 20 and
        // -5 give 165.
        Cursor accounts = component.getAccountDao().queryAccountsByCurrency(currencyId, favoritesOnly,
                getAccountList().getCurrentId());
        double total = 0;
        for (boolean more = accounts.moveToFirst(); more; more = accounts.moveToNext()) {
            if (Boolean.parseBoolean(accounts.getString(accounts.getColumnIndexOrThrow("includeInTotal")))) {
                long accountId = accounts.getLong(accounts.getColumnIndexOrThrow("_id"));
                total += accounts.getDouble(accounts.getColumnIndexOrThrow("initBal"))
                        + component.getTransactionDao().getCurrentBalance(accountId);
            }
        }
        accounts.close();
        return total;
    }
}
