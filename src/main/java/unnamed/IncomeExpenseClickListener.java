/*
 * On a tap, stores the result of the fragment's toggle over its income and expense buttons as the
 * selected type, passes it to any listener and logs the tap.
 */
package unnamed;

import android.view.View;

import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;

public class IncomeExpenseClickListener implements View.OnClickListener {
    public final IncomeExpenseSwitchFrag fragment;

    public IncomeExpenseClickListener(IncomeExpenseSwitchFrag fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.selectedType = this.fragment.toggle(this.fragment.incomeButton, this.fragment.expenseButton, AbstractItem.Type.RECEIVE_DEPOSIT, AbstractItem.Type.PAY_WITHDRAW);
        if (this.fragment.listener != null) {
            this.fragment.listener.onTypeSelected(this.fragment.selectedType);
        }
        ((AnalyticsTracker) this.fragment.analytics).track(Analytics.Category.Button, Analytics.Action.Select, Analytics.Label.RECEIVE_DEPOSIT);
    }

}
