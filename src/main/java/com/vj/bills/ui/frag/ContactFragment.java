/*
 * Provides a payee name field with autocomplete and an edit icon that opens the selected contact's
 * detail screen. onCreateView wires the AutoCompleteTextView to a lazily created
 * CursorLoaderCallbacks adapter and a ContactNameWatcher. showPayee records the chosen Account and
 * shows or hides the icon. getTypedPayee turns the current text into an Account. Accounts with an
 * id of 1 or more are treated as stored contacts; -1 marks an unsaved one.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import javax.inject.Inject;

import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppManifest;
import unnamed.AutoCompleteController;
import unnamed.BaseFragment3;
import unnamed.BaseTabActivity;
import unnamed.ContactNameWatcher;
import unnamed.CursorLoaderCallbacks;
import unnamed.MoneyNavigator;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class ContactFragment extends BaseFragment3 implements View.OnClickListener {

	public static interface PayeeListener {
		void onPayeeSelected(Account account);
	}

	@Inject
	public AppManifest preferences;

	@Inject
	public AppComponent2 database;

	public AutoCompleteTextView nameInput;

	public CursorLoaderCallbacks payeeAdapter;

	public Account selectedPayee;

	public ImageView editImage;

	public PayeeListener listener;

	public View rootView;

	public static ImageView getEditImage(ContactFragment fragment) {
		return fragment.editImage;
	}

	/**
	 * The static accessors expose the icon and listener to code that holds the fragment.
	 */
	public static PayeeListener getListener(ContactFragment fragment) {
		return fragment.listener;
	}

	public void setListener(PayeeListener listener) {
		this.listener = listener;
	}

	/**
	 * Works on the trimmed text. Blank text gives null. Text equal to selectedPayee.name returns
	 * that same object. Otherwise the account's contact with that name is looked up, and a new
	 * Account with id -1 is made when none exists. For example, "Rent " after selecting "Rent"
	 * returns the selection.
	 */
	public Account getTypedPayee() {
		String payeeName = nameInput.getText().toString().trim();
		Account payee;
		if (StringUtils.isBlank(payeeName)) {
			payee = null;
		} else {
			if (selectedPayee != null && selectedPayee.name.equals(payeeName)) {
				payee = selectedPayee;
			} else {
				payee = database.getSessionModule().findContactByName(database.getAccountId(), payeeName);
				if (payee == null) {
					payee = new Account(-1L, payeeName);
				}
			}
		}
		return payee;
	}

	public boolean validateName() {
		String chosenPayee = nameInput.getText().toString();
		boolean valid = StringUtils.isNotBlank(chosenPayee);
		if (!valid) {
			// Shows the error on the field and moves focus there; a valid name clears any earlier
			// error.
			nameInput.setError(getString(R.string.contact_payee_empty));
			nameInput.requestFocus();
		} else {
			nameInput.setError(null);
		}
		return valid;
	}

	public CursorLoaderCallbacks getPayeeAdapter() {
		// Created once and then reused, so a recreated view gets the same adapter instance.
		if (payeeAdapter == null) {
			payeeAdapter = new CursorLoaderCallbacks(getHostActivity(), null);
		}
		return payeeAdapter;
	}

	public final BaseTabActivity getHostActivity() {
		return (BaseTabActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.contact_frag, container, false);

		this.nameInput = (AutoCompleteTextView) rootView.findViewById(ViewIds.contact_frag_name);

		ContactNameWatcher watcher = new ContactNameWatcher(this, getHostActivity(), nameInput);
		getHostActivity();
		new AutoCompleteController(nameInput, getPayeeAdapter(), watcher);

		this.editImage = (ImageView) rootView.findViewById(ViewIds.contact_frag_image_edit);
		editImage.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-displays a stored payee when the fragment resumes; unsaved payees with id -1 are
		// skipped.
		if (selectedPayee != null && selectedPayee.id >= 1L) {
			showPayee(selectedPayee);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the detail screen only for a stored contact, passing its id as "item_id"; the
		// detail class comes from casting preferences to MoneyNavigator.
		if (selectedPayee != null && selectedPayee.id >= 1L) {
			Intent intent = new Intent(getHostActivity(), ((MoneyNavigator) preferences).getContactDetailClass());
			intent.putExtra("item_id", selectedPayee.id);
			startActivity(intent);
		}
	}

	public void showPayee(Account payee) {
		selectedPayee = payee;
		// Passing null hides the icon but leaves whatever text is already in the field.
		if (selectedPayee == null) {
			editImage.setVisibility(View.GONE);
		} else {
			nameInput.setText(payee.name);
			// For a long id, > 0 is the same test as the >= 1 used in onResume and onClick.
			if (selectedPayee.id > 0) {
				editImage.setVisibility(View.VISIBLE);
			} else {
				editImage.setVisibility(View.GONE);
			}
		}
		nameInput.setError(null);
	}
}
