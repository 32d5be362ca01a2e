/*
 * Shows the payments recorded against one bill, their total, and how the total compares with the
 * bill amount. newInstance stores the bill id as an argument, and onResume reads it back each time
 * the fragment resumes. It then loads the bill and its payments through the hosting activity's
 * component, builds StoredRecord rows and sums their amounts. The host must be a
 * BillDetailFragment2, because getBillHost casts to it and both the pay button and list taps hand
 * navigation to it. onResume and setPaidState use the view fields that initViews binds, so
 * initViews has to run first.
 */
package unnamed;

import com.vj.moneya.R;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BillPaymentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView listView;
    public TextView emptyText;
    public TextView summaryText;
    public TextView totalText;
    public CheckBox paidSwitch;
    public Button markPaidButton;
    public Button payButton;
    /**
     * Payment rows in cursor order. onItemClick indexes this list by list position, so it must be
     * the same list the adapter was built from. It is rebuilt only when the bill has at least one
     * payment.
     */
    public List<StoredRecord> items;

    /**
     * The bill id is stored under "item_id", the key that onResume reads back.
     */
    public static BillPaymentFragment newInstance(long billId) {
        Bundle args = new Bundle();
        args.putLong("item_id", billId);
        BillPaymentFragment f = new BillPaymentFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * The final state for paid is a checked, visible switch with the mark-paid button hidden. For
     * unpaid it is an unchecked, hidden switch with the button shown. Only views change here.
     */
    public final void setPaidState(boolean paid) {

        paidSwitch.setChecked(paid);

        if (paid) {
            paidSwitch.setVisibility(View.GONE);
            paidSwitch.setVisibility(View.VISIBLE);
            markPaidButton.setVisibility(View.GONE);
        }
        else {
            paidSwitch.setVisibility(View.VISIBLE);
            paidSwitch.setVisibility(View.GONE);
            markPaidButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Throws ClassCastException if the fragment sits in another activity type. Returns null while
     * the fragment is detached, so later calls on the result would then fail.
     */
    public BillDetailFragment2 getBillHost()
    {
        return ((BillDetailFragment2)getActivity());
    }
    
    @Override
    public void initViews() {

        paidSwitch = findView(ViewIds.bill_payment_switch_paid, paidSwitch);
        markPaidButton = findView(ViewIds.bill_payment_button_mark_paid, markPaidButton);
        payButton = findView(ViewIds.bill_payment_button_pay, payButton);
        listView = findView(ViewIds.bill_payment_list, listView);
        emptyText = findView(ViewIds.bill_payment_text_empty, emptyText);
        totalText = findView(ViewIds.bill_payment_text_total, totalText);
        summaryText = findView(ViewIds.bill_payment_text_summary, summaryText);

        markPaidButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_payments_fragment;
    }

    /**
     * Buttons are matched by identity. Mark-paid only calls setPaidState(true), so its effect is
     * limited to what setPaidState does.
     */
    @Override
    public void onClick(View view) {
        if (view == payButton) {
            getBillHost().openPayments();
        } else if (view == markPaidButton) {
            setPaidState(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The list position is used directly as an index into items, which matches because the
        // adapter wraps that same list.
        StoredRecord item = items.get(i);

        getBillHost().openTransaction(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle args = getArguments();
        // The itemId already held is the fallback when the argument has no "item_id" entry.
        itemId = args.getLong("item_id", itemId);

        if (itemId > 0) {
            // A positive id whose bill no longer exists returns early, leaving every view as it
            // was last shown.
            if (!getBillHost().getComponent().getBillDao().existsBill(itemId))
                return;
        }

        double paidAmt = 0;
        double billAmt = 0;
        String currency = null;

        if (itemId > 0) {

            BillDao billDao = getBillHost().getComponent().getBillDao();
            Cursor billC = billDao.queryBill(itemId);
            // The moveToFirst result is not checked. The existsBill check above is what makes a
            // first row expected.
            billC.moveToFirst();
            long curId = billC.getLong(billC.getColumnIndexOrThrow("bCurrId"));

            // The symbol found from the bill's currency id is prefixed to every amount shown
            // below.
            currency = ((AppComponent2)getBillHost().getComponent()).getCurrencyDao().getCurrencySymbol(curId);

            boolean isPaid = billC.getInt(billC.getColumnIndexOrThrow("bispaid")) > 0;
            setPaidState(isPaid);

            Cursor c = billDao.queryPayments(itemId);

            // The payment count decides between list and empty text, and it is also passed into
            // the total text.
            int count = c.getCount();
            if (count < 1) {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);


                items = new ArrayList<StoredRecord>();

                // Each row becomes a StoredRecord, and its amount is added to paidAmt in the same
                // pass.
                boolean more = c.moveToFirst();
                while (more) {
                    long typeId = c.getLong(c.getColumnIndexOrThrow("txTxTypeId"));
                    long _id = c.getLong(c.getColumnIndexOrThrow("_id"));
                    double amt = c.getDouble(c.getColumnIndexOrThrow("txAmt"));
                    int date = c.getInt(c.getColumnIndexOrThrow("txDate"));

                    StoredRecord r = new StoredRecord(typeId, amt, date);
                    // The payment row's _id is kept in createdAt and its notes in label.
                    r.createdAt = _id;
                    r.label = c.getString(c.getColumnIndexOrThrow("txNotes"));

                    items.add(r);
                    paidAmt += amt;
                    more = c.moveToNext();
                }

                ArrayAdapter<StoredRecord> adapter =
                        getBillHost().createSuggestionAdapter(items, currency);

                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            c.close();

            // The bill amount is read from billC, which stays open until after the summary is
            // built.
            billAmt = billC.getDouble(billC.getColumnIndexOrThrow("bAmt"));
            // Remaining balance: bill amount minus the sum of recorded payments, rounded to cents
            double balanceAmt = AmountUtils.roundAmount(billAmt - paidAmt);

            // For example, a paidAmt of 1234.5 formats as "1,234.50".
            String text = AmountUtils.format(paidAmt, "###,##0.00");
            totalText.setText(getString(R.string.bill_payment_total, count, TextBuilders.concat(currency, text)));

            // Both amounts are passed through Math.abs, so the sign reaches the user only through
            // the choice of message and colour.
            String balanceText = AmountUtils.format(Math.abs(balanceAmt), "###,##0.00");
            String billAmtText = AmountUtils.format(Math.abs(billAmt), "###,##0.00");

            // Take a bill of 100. Payments of 120 give a balance of -20: the overpaid message
            // shows 20.00 against 100.00 in the overdue colour. Payments of 60 give a balance of
            // 40: the remaining message shows 40.00 in the upcoming colour. A negative bill amount
            // swaps which message and colour each sign gets.
            if (balanceAmt < 0) {
                if (billAmt < 0) {
                    summaryText.setText(getString(R.string.bill_payment_total_remaining, TextBuilders.concat(currency, balanceText), TextBuilders.concat(currency, billAmtText)));
                    summaryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bill_upcoming));
                } else {
                    summaryText.setText(getString(R.string.bill_payment_total_overpaid, TextBuilders.concat(currency, balanceText), TextBuilders.concat(currency, billAmtText)));
                    summaryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bill_overdue));
                }
            }
            else if (balanceAmt > 0) {
                summaryText.setText(getString(R.string.bill_payment_total_overpaid, TextBuilders.concat(currency, balanceText), TextBuilders.concat(currency, billAmtText)));
                if (billAmt < 0) {
                    summaryText.setText(getString(R.string.bill_payment_total_overpaid, TextBuilders.concat(currency, balanceText), TextBuilders.concat(currency, billAmtText)));
                    summaryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bill_overdue));
                } else {
                    summaryText.setText(getString(R.string.bill_payment_total_remaining, TextBuilders.concat(currency, balanceText), TextBuilders.concat(currency, billAmtText)));
                    summaryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bill_upcoming));
                }
            }
            else {
                // This branch is reached only when payments equal the bill amount to the cent.
                summaryText.setText(getString(R.string.bill_payment_total_equal));
                summaryText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bill_paid));
            }

            billC.close();

            // Totals are shown only once a real bill has been loaded.
            totalText.setVisibility(View.VISIBLE);
            summaryText.setVisibility(View.VISIBLE);
        }
        else {
            // Without a positive bill id there is nothing to load, so only the empty text is
            // shown.
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.GONE);
            summaryText.setVisibility(View.GONE);
        }
    }
}
