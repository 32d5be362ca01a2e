package unnamed;

import android.view.View;

/**
 * The favourite star of an account row: flips the account's active (favourite) flag and reloads
 * the list pages.
 */
public class ActiveToggleListener implements View.OnClickListener {
    public final AccountListAdapter adapter;
    public final long acctId;
    public final boolean active;

    public ActiveToggleListener(AccountListAdapter adapter, long acctId, boolean active) {
        this.adapter = adapter;
        this.acctId = acctId;
        this.active = active;
    }

    @Override
    public void onClick(View view) {
        ((AppComponent2) adapter.hostActivity.getComponent()).getAccountDao().setAccountActive(acctId, !active);
        adapter.hostActivity.refreshData();
    }
}
