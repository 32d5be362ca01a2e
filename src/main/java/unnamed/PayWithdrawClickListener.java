/*
 * Handles a tap on the income/expense switch: the fragment's toggle picks between PAY_WITHDRAW and
 * RECEIVE_DEPOSIT, stores the result, passes it to any registered listener, and records a
 * button-select analytics event.
 */
package unnamed;

import android.view.View;

import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;

public class PayWithdrawClickListener implements View.OnClickListener {


    public final IncomeExpenseSwitchFrag frag;

    public PayWithdrawClickListener(IncomeExpenseSwitchFrag incomeExpenseSwitchFrag) {
        frag = incomeExpenseSwitchFrag;
    }

    @Override
    public void onClick(View view) {
        frag.selectedType = frag.toggle(frag.expenseButton, frag.incomeButton,
                AbstractItem.Type.PAY_WITHDRAW, AbstractItem.Type.RECEIVE_DEPOSIT);
        // The listener is optional; the type is stored on the fragment either way.
        if (frag.listener != null) {
            frag.listener.onTypeSelected(frag.selectedType);
        }
        ((AnalyticsTracker) frag.analytics).track(Analytics.Category.Button, Analytics.Action.Select, Analytics.Label.PAY_WITHDRAW);
    }
}
