/*
 * Records a payment against a bill, or edits an existing one. onCreate binds the views and
 * fragments, then calls onDelayedLoad. onDelayedLoad reads the bill whose id comes from the intent
 * extras, shows the bill total, the sum already paid and the amount still due, and prefills the
 * amount editor with the due value. When a transaction id extra is present, it loads that row from
 * the tx table and overwrites the amount, date and notes with it. Saving validates the form,
 * updates the existing transaction or creates a new payment, then either marks the bill paid or
 * runs autoSettle, and finishes.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.checks.InvalidCurrencyException;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.NotesFragment;
import com.vj.cats.common.exception.MaxTxsExceptions;
import com.vj.cats.ui.view.AmountEditFragment;
import com.vj.cats.ui.view.DateFragment;

/**
 * Screen for recording a payment against a bill.
 */
public class BillDetailActivity2 extends BaseTabActivity {
	
	public TextView billLabel, amountText, amountPaidText, amountDueText;
	public AmountEditFragment amountEditFragment;
	public NotesFragment notesFragment;
	public CheckBox paidCheckBox;
	public DateFragment dateFragment;
	
	
	/**
	 * Traced example: bill amount 100 with payments summing to 30 gives a due of 70, which is
	 * shown and set as RECEIVE_DEPOSIT. Payments of 120 give -20, set as PAY_WITHDRAW.
	 */
	@Override public void onDelayedLoad() {
		//-- Fetch the bill from the db
		TimedItem bill = getComponent().getBillDao().getBill(getBillId());
		
		// Despite its name, catName holds the currency symbol, which showAmount puts in front of
		// every figure.
		String catName = ((AppComponent2) getComponent())
				.getCurrencyDao().getCurrencySymbol(bill.currencyId);
		
		// The due date is stored as a compact int and must be turned back into a day before it can
		// be formatted.
		String d = DateUtils.formatFull(DateUtils.fromCompactIntToDay(bill.dueDate));
		
		// Heading - [Show the Bill Name, and the Due-Date]
		billLabel.setText(getString(R.string.bill_payment_heading, bill.owner.name, d));
		
		// Amount
		showAmount(bill.amount, catName, amountText);
		
		double amtPaid = getComponent().getBillDao().sumPayments(getBillId());
		
		showAmount(amtPaid, catName, amountPaidText);
		
		double amtDue = bill.amount - amtPaid;
		
		showAmount(amtDue, catName, amountDueText);
		
		AbstractItem.Type amtType;
		
		if (amtDue < 0) {
			amtType = AbstractItem.Type.PAY_WITHDRAW;
		} else {
			amtType = AbstractItem.Type.RECEIVE_DEPOSIT;
		}
		
		// Defaults the editor to the remaining due amount; an existing payment loaded below
		// replaces it.
		amountEditFragment.setValue(amtDue, amtType);
		
		paidCheckBox.setChecked(bill.paid);
		
		// If an existing payment is being edited, load its values
		long txId = getTxId();
		
		// getTxId returns -1 when the extra is absent, so a new payment stops here with the
		// defaults.
		if (txId < 1) {
			return;
		}
		
		// fetch the Tx
		BillDao billDao = getComponent().getBillDao();
		Cursor c = billDao.database.query("tx",
				new String[]{"txTxTypeId", "txAmt",
						"txDate", "txNotes", "_id"},
				TextBuilders.concatLong("_id = ", txId), null, null, null, "txDate");
		
		StoredRecord record = null;
		try {
			// On an empty cursor the column reads throw, so the catch leaves record null and the
			// form keeps its defaults.
			c.moveToFirst();
			record = new StoredRecord(c.getLong(c.getColumnIndexOrThrow("txTxTypeId")),
					c.getDouble(c.getColumnIndexOrThrow("txAmt")),
					c.getInt(c.getColumnIndexOrThrow("txDate")));
			// createdAt carries the transaction _id, label the notes and count the compact date,
			// which is read back below.
			record.createdAt = c.getLong(c.getColumnIndexOrThrow("_id"));
			record.label = c.getString(c.getColumnIndexOrThrow("txNotes"));
		} catch (Exception e) {
			// Crash reporting is wrapped so that a failure inside the logger cannot escape the
			// load.
			try {
				Crashlytics.logException(e);
			} catch (Throwable ignored) {
			}
			record = null;
		} finally {
			try {
				// Closing happens in finally so that the cursor is released whether the read
				// succeeded or not.
				c.close();
			} catch (Exception ignored) {
			}
		}
		
		if (record == null) {
			return;
		}
		
		AbstractItem.Type type;
		// The stored sign decides which type the editor shows, matching how the sign is set when
		// saving.
		if (record.amount < 0) {
			type = AbstractItem.Type.PAY_WITHDRAW;
		} else {
			type = AbstractItem.Type.RECEIVE_DEPOSIT;
		}
		
		amountEditFragment.setValue(record.amount, type);
		dateFragment.setDateFromValue(record.count, R.string.bill_payment_date);
		notesFragment.setNotesText(record.label);
	}
	
	@Override public int getTitleResId2() {
		return R.string.bill_payment;
	}
	
	public final long getTxId() {
		return getIntent().getLongExtra("billtxid", -1);
	}
	
	public final long getBillId() {
		return getIntent().getLongExtra("billId", -1);
	}
	
	/**
	 * Only the sign picks the colour; the text always shows the absolute value. Example: -20 with
	 * "$" shows "$20.00" in the expense_payable colour.
	 */
	public final void showAmount(double amt, String catName, TextView fld) {
		String amtStr = AmountUtils.format(AmountUtils.toPositive(amt), "###,##0.00");
		if (amt < 0) {
			fld.setTextColor(ContextCompat.getColor(this, R.color.expense_payable));
		} else {
			fld.setTextColor(ContextCompat.getColor(this, R.color.income_receivable));
		}
		
		fld.setText(catName + amtStr);
	}
	
	@Override public int getLayoutId() {
		return R.layout.bill_payment_activity;
	}
	
	@Override public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are forwarded only on RESULT_OK. Code 12 is the request code passed to
		// setupLabels in onCreate, and 7 goes to the notes fragment.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
			case 12:
				amountEditFragment.onActivityResult(requestCode, resultCode, data);
				break;
			
			case 7:
				findFragment(ViewIds.fragment_notes, NotesFragment.class).onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		billLabel = findView(ViewIds.bill_pmt_bill_label, billLabel);
		amountText = findView(ViewIds.bill_pmt_amt_text, amountText);
		amountPaidText = findView(ViewIds.bill_pmt_amt_paid_text, amountPaidText);
		amountDueText = findView(ViewIds.bill_pmt_amt_due_text, amountDueText);
		
		amountEditFragment = findFragment(ViewIds.fragment_amount_edit, AmountEditFragment.class);
		// Request code 12 must stay in step with the case handled in onActivityResult.
		amountEditFragment.setupLabels(12, R.string.bill_paid, R.string.bill_received);
		
		notesFragment = findFragment(ViewIds.fragment_notes, NotesFragment.class);
		paidCheckBox = findView(ViewIds.bill_pmt_check_paid, paidCheckBox);
		
		dateFragment = findFragment(ViewIds.details_date_frag, DateFragment.class);
		// Sets a default date value of -1; onDelayedLoad replaces it with the stored date when an
		// existing payment is edited.
		dateFragment.setDateFromValue(-1, R.string.bill_payment_date);
		
		//-- Now fetch the current rawValues for the defaults, and populate correctly
		onDelayedLoad();
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		
		// Reuses the category detail menu and removes its delete item.
		menuInflater.inflate(LayoutRes2.cat_detail, menu);
		
		// payments cannot be deleted from this screen
		menu.removeItem(ViewIds.menuCatDelete);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == ViewIds.menuCatSave) {
			// Returning true on a validation failure keeps the screen open so the user can correct
			// the input.
			if (!amountEditFragment.validate() || !dateFragment.validate()) {
				return true;
			}
			
			// Here the first constructor argument is the bill id, so record.id is the bill id used
			// at the settle step, and count holds the compact date.
			StoredRecord record = new StoredRecord(getBillId(), amountEditFragment.getAmount(),
					DateUtils.toCompactInt(dateFragment.getDate()));
			record.label = notesFragment.getNotesText();
			
			// The sign is forced from the chosen type. Example: 50 entered as paid becomes -50,
			// while 50 entered as received stays 50.
			if (amountEditFragment.getType() == AbstractItem.Type.PAY_WITHDRAW) {
				record.amount = AmountUtils.toNegative(record.amount);
			} else {
				record.amount = AmountUtils.toPositive(record.amount);
			}
			
			// An existing payment is updated in place through TransactionDao rather than created
			// again.
			if (getTxId() > 0) {
				record.createdAt = getTxId();
				
				BaseDao billDao = getComponent().getBillDao();
				
				TransactionDao txDao = ((AppComponent2)billDao.getDataService())
						.getTransactionDao();
				
				Transaction2 tx = txDao.getTransaction(record.createdAt);
				tx.date = record.id;
				tx.sign = record.count;
				tx.note = record.label;
				tx.amount = record.amount;
				// The type is recomputed from the final sign so that it agrees with the amount.
				tx.type = AmountUtils.isNegative(tx.amount) ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
				
				txDao.updateTransaction(tx, billDao.getAccountId(), true);
			} else {
				try {
					// On MaxTxsExceptions the error is logged and a toast is shown, but execution
					// still falls through to the settle step below.
					getComponent().getBillDao().createPayment(record, true);
				} catch (MaxTxsExceptions maxTxsExceptions) {
					try {
						Crashlytics.logException(maxTxsExceptions);
					} catch (Throwable ignored) {
					}
					
					ErrorToaster.show(this, R.string.error_max_bills_exceeded);
				}
			}
			
			BillDao billDao = getComponent().getBillDao();
			// Rereads the bill after the payment is written, so that its paid flag and amounts are
			// current.
			TimedItem bill = billDao.getBill(record.id);
			// The checkbox can only mark a bill paid and never clears it. In every other case
			// autoSettle runs.
			if (!bill.paid && paidCheckBox.isChecked()) {
				try {
					bill.paid = true;
					billDao.updateBill(bill, false);
				} catch (InvalidCurrencyException e) {
					try {
						Crashlytics.logException(e);
					} catch (Throwable ignored) {
					}
				}
			} else {
				billDao.autoSettle(bill);
			}
			
			
			finishCancelled();
			return true;
		}
		// This item was removed in onCreateOptionsMenu; if it still arrives, it is consumed
		// without any action.
		if (itemId == ViewIds.menuCatDelete) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
