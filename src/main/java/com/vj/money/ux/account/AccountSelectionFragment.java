/*
 * Works as an account picker field. Touching its text field starts the AccountList activity for a
 * result, and pendingSelection blocks repeat launches until a pick returns or the selection is
 * reset. An OK result whose request code matches loads the chosen account. It then shows the
 * account's name, tagged with the other instance's name when needed, and its currency code when
 * one exists. The views are created in onCreateView, which must run before updateSelectedAccount,
 * selectAccount, selectAccountWithTitle or validate, because those write to them.
 */
package com.vj.money.ux.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vj.cats.common.exception.NoDataException;
import com.vj.money.ui.AccountList;
import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.BaseFragment3;
import unnamed.Transaction;

public class AccountSelectionFragment extends BaseFragment3 implements View.OnTouchListener {
    
    /**
     * When true, the picker intent carries "noInstanceChange" set to true; when false, the extra
     * is left out.
     */
    public boolean noInstanceChange;
    /**
     * Set when the picker is launched and cleared by an OK result, by onCreateView or by
     * selectAccount. While it is set, touches do not start another picker.
     */
    public boolean pendingSelection;
    /**
     * Set by selectAccount. It is used to start the picker, and it must equal the code of an
     * incoming result before that result changes the selection.
     */
    public int requestCode;
    @Inject public AppComponent2 dataSource;

    public EditText accountEditText;
    public TextView currencyView;
    public int hintResId = R.string.tx_account;
    /**
     * Null means no account is chosen. getSelectedAccountId then returns -1, and validate fails.
     */
    public Transaction selectedAccount = null;
    
    public void setNoInstanceChange(boolean noInstanceChange) {
        this.noInstanceChange = noInstanceChange;
    }

    public final void updateSelectedAccount(long accountId) {
        // Ids of zero or below clear the selection. For example, a result with no "selectedAcctId"
        // extra gives -1, which takes the else branch.
        if(accountId > 0) {
            selectedAccount = ((AppComponent2)dataSource).getAccountDao().getAccount(accountId);
            // If the account's order differs from the data source's account id, the text also
            // names that other instance through the transfer_acct_otherInst format string.
            if(selectedAccount.order != dataSource.getAccountId()) {
                String otherInstanceName = dataSource.getCurrencyDao().getInstanceName(selectedAccount.order);
                accountEditText.setText(getString(R.string.transfer_acct_otherInst, selectedAccount.name, otherInstanceName));
            }
            else {
                accountEditText.setText(selectedAccount.name);
            }
            
            try {
                // The currency code is looked up by the account's date field. A NoDataException
                // hides the currency view instead of failing.
                String currencyCode = dataSource.getCurrencyDao().getCurrencyCode(selectedAccount.date);
                currencyView.setVisibility(View.VISIBLE);
                currencyView.setText(currencyCode);
            }
            catch (NoDataException e) {
                currencyView.setVisibility(View.GONE);
            }

        }
        else {
            selectedAccount = null;
            accountEditText.setHint(hintResId);
            accountEditText.setText("");
            currencyView.setVisibility(View.GONE);
        }
        // Runs after both branches, so any earlier validation error disappears whenever the
        // selection changes.
        accountEditText.setError(null);
    }
    
    public Transaction getSelectedAccount() {
        return selectedAccount;
    }
    
    public long getSelectedAccountId() {
        return (selectedAccount == null) ? -1 : selectedAccount.id;
    }

    public boolean validate(){
        // On failure the hint string is reused as the error text, and focus moves to the field.
        boolean isValid = (selectedAccount != null);
        if(!isValid) {
            String message = getString(hintResId);
            accountEditText.setError(message);
            accountEditText.requestFocus();
        }
        return isValid;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result clears pendingSelection. A result that carries another request code
        // still clears it but leaves the selection unchanged.
        switch(resultCode) {
            case Activity.RESULT_OK:
                pendingSelection = false;
                if (requestCode == this.requestCode) {
                    // Picked an account, so update the views
                     updateSelectedAccount(data.getLongExtra("selectedAcctId", -1));
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    	// The views found here are the fields that the selection and validation methods write to
    	// later.
    	View view = inflater.inflate(R.layout.account_selection_frag, parent);
    	currencyView = (TextView) view.findViewById(R.id.account_selection_currency);
        accountEditText = (EditText) view.findViewById(R.id.account_selection_edittext);
        accountEditText.setHint(hintResId);
        accountEditText.setOnTouchListener(this);
        pendingSelection = false;
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_DOWN with no pick pending. The picker is started from the parent
        // fragment if there is one, else from the activity, else from this fragment, so the result
        // arrives at whichever one started it.
        if(event.getAction() == MotionEvent.ACTION_DOWN && !pendingSelection) {
            pendingSelection = true;
            Intent intent = new Intent(getActivity(), AccountList.class);
            intent.putExtra("selectionModeTitle", hintResId);
            
            if(noInstanceChange) {
                intent.putExtra("noInstanceChange", true);
            }
            
            if(getParentFragment() != null) {
                getParentFragment().startActivityForResult(intent, requestCode);
            }
            else if(getActivity() != null){
                getActivity().startActivityForResult(intent, requestCode);
            }
            else{
                startActivityForResult(intent, requestCode);
            }
        }
        // Returning false leaves the touch unconsumed, so the text field still gets its normal
        // handling.
        return false;
    }

    public void selectAccountWithTitle(long accountId, int requestCode, int hintResId) {
        // The hint is set before the selection is applied, so a cleared selection (id of zero or
        // below) shows the new hint.
        this.hintResId = hintResId;
        accountEditText.setHint(hintResId);
        selectAccount(accountId,requestCode);
    }

	public void selectAccount(long accountId, int requestCode) { // Use optional account id to preselect an account for this instance of the fragment
		// Stores the request code that later results must match, refreshes the views for the given
		// id, then allows the picker to be launched again.
		this.requestCode = requestCode;
        updateSelectedAccount(accountId);
        pendingSelection = false;
	}

}
