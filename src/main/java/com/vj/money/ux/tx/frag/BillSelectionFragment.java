/*
 * A form field for picking a bill. Touching the text box opens a bill list for a result, limited
 * by the selected account id. The bill id that comes back is loaded and shown as a formatted line
 * of due date, currency, amount and owner name, along with a button that opens that bill's
 * details. onCreateView must run before bindSelection or loadBill, because both write to billText
 * and billButton. The awaitingResult flag stops one pending pick from being launched twice.
 */
package com.vj.money.ux.tx.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.AmountUtils;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.BaseFragment3;
import unnamed.DateUtils;
import unnamed.DependencyHolder;
import unnamed.MoneyNavigator;
import unnamed.ScreenClassRegistry;
import unnamed.TimedItem;

public class BillSelectionFragment extends BaseFragment3 implements View.OnTouchListener, View.OnClickListener {

    @Inject
    public DependencyHolder navigator;

    @Inject
    public AppComponent2 dbComponent;

    /**
     * Stays -1 until setSelectedAcctId is called, and is sent to the bill list as the "inst2Query"
     * extra.
     */
    public long selectedAcctId = -1;

    public EditText billText;

    public ImageButton billButton;

    public TimedItem selectedBill = null;

    /**
     * Set by bindSelection. It is used both to start the bill list and to match the result in
     * onActivityResult.
     */
    public int requestCode;

    /**
     * Becomes true when a touch starts the bill list. While it is true, further touches open
     * nothing, and only a RESULT_OK result or a rebind sets it back to false.
     */
    public boolean awaitingResult = false;

    public void bindSelection(long billId, int requestCode) {
        this.requestCode = requestCode;
        loadBill(billId);
        awaitingResult = false;
    }

    public final void loadBill(long billId) {
        // Ids of zero or below, including the -1 from a missing result extra, clear the selection
        // and hide the details button.
        if (billId > 0) {
            selectedBill = ((AppComponent)dbComponent).getBillDao().loadBill(billId, false);
            String billDate = DateUtils.formatShortDate(DateUtils.fromCompactInt(selectedBill.dueDate));
            // In DecimalFormat terms the pattern groups thousands and keeps two decimals, so
            // 1234.5 would show as 1,234.50.
            String amount = AmountUtils.format(selectedBill.amount, "###,##0.00");
            String currency = dbComponent.getCurrencyDao().getCurrencySymbol(selectedBill.currencyId);
            String text = getString(R.string.tx_bill_pmt_select, billDate, currency, amount,
                    selectedBill.owner.name);
            billText.setText(text);
            billButton.setVisibility(View.VISIBLE);
        } else {
            selectedBill = null;
            billText.setText("");
            billButton.setVisibility(View.GONE);
        }

        // Runs in both branches so that an error set earlier by validate goes away once the field
        // changes.
        billText.setError(null);
    }

    public void setSelectedAcctId(long selectedAcctId) {
        this.selectedAcctId = selectedAcctId;
    }

    public long getSelectedId() {
        // Returns -1 when no bill is selected, matching the "nothing picked" value used elsewhere
        // in this class.
        return selectedBill == null ? -1 : selectedBill.id;
    }

    public boolean validate() {
        if (selectedBill == null) {
            // Shows the label text as an error and moves focus to the field, so the user sees
            // which input is missing.
            billText.setError(getString(R.string.tx_bill_pmt_label));
            billText.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, such as a cancel, change nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        awaitingResult = false;
        if (requestCode == this.requestCode) {
            // A missing extra gives -1, which loadBill treats as clearing the selection.
            loadBill(intent.getLongExtra("sdflkjweoirjdslk", -1));
        }
    }

    @Override
    public void onClick(View view) {
        // The button is visible only after a bill has been loaded, so selectedBill is set whenever
        // this runs.
        if (billButton == view) {
            Intent intent = new Intent(getActivity(), ((MoneyNavigator)navigator).getBillDetailClass());
            intent.putExtra("item_id", selectedBill.id);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View view = inflater.inflate(R.layout.bill_selector_frag, container);
        billText = (EditText)view.findViewById(R.id.bill_selector_frag_text);
        billButton = (ImageButton)view.findViewById(R.id.bill_selector_frag_button);

        billButton.setOnClickListener(this);

        billText.setOnTouchListener(this);
        awaitingResult = false;
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Only the first ACTION_DOWN of a touch starts the picker. Later events in the same
        // gesture, and touches while awaitingResult is true, are ignored.
        if (action == MotionEvent.ACTION_DOWN && !awaitingResult) {
            awaitingResult = true;
            Intent intent = new Intent(getActivity(), ((ScreenClassRegistry)navigator).getBillReportListClass());
            intent.putExtra("lsdjlksflwejflkdsm12", true);
            intent.putExtra("inst2Query", selectedAcctId);
            // The request is started from the parent fragment if there is one, otherwise from the
            // activity. The result then reaches that host's onActivityResult first and has to be
            // passed on to this fragment for the bill to load.
            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(intent, requestCode);
            } else if (getActivity() != null) {
                getActivity().startActivityForResult(intent, requestCode);
            } else {
                startActivityForResult(intent, requestCode);
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // normally.
        return false;
    }
}
