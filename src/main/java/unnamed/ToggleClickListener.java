/*
 * On click, stores the opposite of the enabled flag captured at construction as the account's
 * active state, then asks the host activity to refresh its data.
 */
package unnamed;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final long itemId;
    public final boolean enabled;
    public final AccountListAdapter owner;

    public ToggleClickListener(AccountListAdapter owner, long itemId, boolean enabled) {
        this.owner = owner;
        this.itemId = itemId;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        owner.hostActivity.getComponent().getAccountDao().setAccountActive(itemId, !enabled);
        owner.hostActivity.refreshData();
    }
}
