/*
 * Fills each transaction row of a cursor-backed list. bindView reads the row's columns and
 * resolves names, icons and currency through the DAOs and session module of the activity's
 * AppComponent2. It also lays out one chip per label. The running balance is not read inline:
 * every bind starts a BalanceLoadTask that fetches it and writes it into the balance view later.
 * The txTxTypeRef ordinal decides whether txTxTypeId is passed to category, bill or account
 * lookups. todayCode and chipLayoutParams are set once in the constructor and shared by every row.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.moneya.R;

import java.lang.ref.WeakReference;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class TxListAdapter extends CursorListAdapter<TxListFragment> {
	
	public IconFontApplier rowListener;
	public final LayoutInflater inflater;
	public ViewGroup.MarginLayoutParams chipLayoutParams;
	// Compact date key for the day the adapter was built; rows whose txDate equals it show the
	// "today" text, and it is not refreshed afterwards.
	public int todayCode;
	
	public TxListAdapter(TxListFragment frag, int layout, Cursor cursor,
						 String[] fields, int[] views, int flags,
						 IconFontApplier listener) {
		super(frag, layout, cursor, fields, views, flags);
		
		this.todayCode = DateUtils.todayCompactKey();
		this.rowListener = listener;
		Context context = frag.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.chipLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		// One instance serves every chip, giving each a 4-pixel right and top margin inside the
		// flexbox.
		chipLayoutParams.rightMargin = 4;
		chipLayoutParams.topMargin = 4;
	}
	
	public static AppComponent2 providerOf(TxListAdapter adapter) {
		return adapter.getDataProvider();
	}
	
	// The stored integer indexes TxType.values(), so it must follow the enum's declaration order;
	// an out-of-range value throws.
	public final TxType getTxType(Cursor cursor) {
		int ttOrdinal = cursor.getInt(cursor.getColumnIndexOrThrow("txTxTypeRef"));
		TxType tt = TxType.values()[ttOrdinal];
		return tt;
	}
	
	@Override
	public void bindView(int position, View listItem, Cursor cursor) {
		TextView amtView = (TextView) listItem.findViewById(R.id.txRowTextViewAmt);
		TextView payee = (TextView) listItem.findViewById(R.id.txRowTextViewPayee);
		TextView txDate = (TextView) listItem.findViewById(R.id.txRowTextDate);
		TextView txFromAcct = (TextView) listItem.findViewById(R.id.txRowTextAcctName);
		TextView txNotes = (TextView) listItem.findViewById(R.id.txRowTextDesc);
		TextView runningBalView = (TextView) listItem.findViewById(R.id.txRowTextViewBalance);
		
		TxStatus txStatus = TxStatus.status(
			cursor.getInt(cursor.getColumnIndexOrThrow("txStatus")));
		
		// Void transactions get the stopped look on all six text views; other statuses pass false.
		AppUtils.applyStopped(txStatus == TxStatus.VOID,
			txDate, txNotes, amtView, payee, txFromAcct, runningBalView);
		
		TextView categoryIcon = (TextView) listItem.findViewById(R.id.txRowTextCatIcon);
		TxType txType = getTxType(cursor);
		
		// Both values are applied below to the icon view, whose background must be a
		// GradientDrawable for the cast to hold.
		int iconColor;
		String iconCode;
		// CategoryPayment rows take the color and icon of the category given by txTxTypeId;
		// BillPayment rows first map txTxTypeId to a category through the bill DAO; every other
		// type uses the type's own color and the transfer icon.
		if(txType == TxType.CategoryPayment) {
			long billId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
			TxNode txNode = providerOf(this).getSessionModule().getCategory(billId);
			iconColor = txNode.color;
			iconCode = txNode.icon;
		}
		else if(txType == TxType.BillPayment) {
			long txId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
			long billId = providerOf(this).getBillDao().getCategoryId(txId);
			TxNode txNode = providerOf(this).getSessionModule().getCategory(billId);
			
			iconColor = txNode.color;
			iconCode = txNode.icon;
		}
		else {
			iconColor = txType.color;
			iconCode = fragment.getString(R.string.icon_transfer);
		}
		
		((GradientDrawable)categoryIcon.getBackground()).setColor(iconColor);
		categoryIcon.setText(iconCode);
		rowListener.applyIconFont(categoryIcon);
		// Passes this row's position to the click listener.
		categoryIcon.setOnClickListener(new CheckListener(fragment, position));

		int txDateCode = cursor.getInt(cursor.getColumnIndexOrThrow("txDate"));
		
		if(txDateCode == todayCode) {
			txDate.setText(activity.getText(R.string.period_today));
		}
		else {
			txDate.setText(DateUtils.formatShortDate(DateUtils.fromCompactInt(txDateCode)));
		}
		
		long txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		
		// Shows the attachment icon at the right end of the notes only when the attachment DAO
		// counts at least one attachment for this transaction.
		txNotes.setCompoundDrawablesWithIntrinsicBounds(0, 0,
			(providerOf(this).getAttachmentDao().countFor(AttachmentType.TX, txId) > 0)?
				R.drawable.ic_vector_attach : 0, 0);
		
		String notes = cursor.getString(cursor.getColumnIndexOrThrow("txNotes"));
		txNotes.setText(notes);
		txNotes.setBackgroundResource(0);
		
		// Blank notes are replaced: transfers show the type's label, other types the text from
		// describeTx, which can itself be empty.
		if(StringUtils.isBlank(notes)) {
			if(getTxType(cursor) == TxType.Transfer)
				txNotes.setText(getTxType(cursor).labelResId);
			else
				txNotes.setText(describeTx(cursor));
		}
		else
			txNotes.setText(notes);

		txFromAcct.setVisibility(View.VISIBLE);
		long acctId = cursor.getLong(cursor.getColumnIndexOrThrow("txAcctId"));
		txFromAcct.setText(providerOf(this).getAccountDao().getAccountName(acctId));
		
		// Reconciled and cleared statuses each get their own check icon at the payee's start; any
		// other status clears it.
		payee.setCompoundDrawablesWithIntrinsicBounds(txStatus == TxStatus.RECONCILED?
				R.drawable.ic_vector_done2 :
				txStatus == TxStatus.CLEARED?
					R.drawable.ic_vector_done : 0, 0, 0, 0);
		
		TextView catSubTxt = (TextView) listItem.findViewById(R.id.txRowImageTextTransfer);
		TxType tt = getTxType(cursor);
		// The type's label is the payee text for any ordinal the switch below does not handle.
		String txPayee = fragment.getString(tt.labelResId);
		
		switch(tt.ordinal()) {
			case 0:
				// Looks up the bill row for txTxTypeId and names the payee after the contact its
				// bContId points to; with no bill row, or when findContactById returns null,
				// describeTx supplies the text.
				long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
				BillDao catLinks = providerOf(this).getBillDao();
				
				Cursor cur = catLinks.queryBill(categoryId);
				
				Account category;
				if(cur.getCount() == 0) {
					cur.close();
					category = null;
				}
				else {
					cur.moveToFirst();
					
					long catId = cur.getLong(cur.getColumnIndexOrThrow("bContId"));
					cur.close();
					
					category = catLinks.findContactById(catId);
				}
				
				txPayee = category == null?describeTx(cursor) : category.name;
				catSubTxt.setVisibility(View.GONE);
				break;
			case 1:
				// A positive contact id names the payee after that contact; otherwise txTxTypeId
				// is looked up as a category name.
				long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("txContId"));
				if(contactId > 0) {
					txPayee = providerOf(this).getSessionModule().getContactName(contactId);
				}
				else {
					long loanId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
					txPayee = providerOf(this).getSessionModule().getCategoryName(loanId);
				}
				catSubTxt.setVisibility(View.GONE);
				break;
			case 2:
				long acctFromId = cursor.getLong(cursor.getColumnIndexOrThrow("txAcctId"));
				double amountVal = cursor.getDouble(cursor.getColumnIndexOrThrow("txAmt"));
				long acctToId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
				
				String fromTxt, toTxt;
				
				// The amount's sign gives the direction. Example: -50 on account A with txTxTypeId
				// B shows A as payee and B as the subtitle; +50 on the same row swaps them.
				if(AmountUtils.isNegative(amountVal)) {
					fromTxt = providerOf(this).getAccountDao().getAccountName(acctFromId);
					toTxt = providerOf(this).getAccountDao().getAccountName(acctToId);
				}
				else {
					fromTxt = providerOf(this).getAccountDao().getAccountName(acctToId);
					toTxt = providerOf(this).getAccountDao().getAccountName(acctFromId);
				}
				
				txPayee = fromTxt;
				catSubTxt.setText(toTxt);
				// Only this case shows the subtitle; the other two handled cases hide it.
				catSubTxt.setVisibility(View.VISIBLE);
				break;
		}
		
		payee.setText(txPayee);
		
		double amtValue = cursor.getDouble(cursor.getColumnIndexOrThrow("txAmt"));
		long currId = cursor.getLong(cursor.getColumnIndexOrThrow("aCurrId"));
		String longFormCurrSymbol = providerOf(this).getCurrencyDao().getCurrencySymbol(currId);
		AppUtils.setAmountText(amtView, amtValue, longFormCurrSymbol);
		long txRepeatId = cursor.getLong(cursor.getColumnIndexOrThrow("txRepeatId"));
		// A positive txRepeatId marks the amount with the recurrence icon.
		amtView.setCompoundDrawablesWithIntrinsicBounds(txRepeatId > 0? R.drawable.ic_vector_recur : 0, 0, 0, 0);
		
		FlexboxLayout labelsLayout = (FlexboxLayout) listItem.findViewById(R.id.txListRowLabelsLayout);
		
		txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		// Started on every bind; the task fetches the balance in doInBackground and writes it in
		// onSuccess with the same currency symbol as the amount.
		BalanceLoadTask balLoaderTask = new BalanceLoadTask(activity, runningBalView, longFormCurrSymbol, txId);
		balLoaderTask.execute();
		
		// The labels layout is optional in the row layout. When present, old chips are removed
		// before one chip per label row is added, and an empty result hides the layout.
		if(labelsLayout != null) {
			TransactionDao labelLinks = providerOf(this).getTransactionDao();
			
			Cursor labelsCursor = labelLinks.queryLabels(txId);
			
			if(labelsCursor.getCount() == 0) {
				labelsLayout.setVisibility(View.GONE);
			}
			else {
				labelsLayout.setVisibility(View.VISIBLE);
				labelsLayout.removeAllViews();
				
				for(boolean hasNext = labelsCursor.moveToFirst(); hasNext; hasNext = labelsCursor.moveToNext()) {
					View view = inflater.inflate(R.layout.single_chip, null);
					Chip chip = (Chip) view.findViewById(R.id.single_chip_view);
					chip.setText(labelsCursor.getString(labelsCursor.getColumnIndexOrThrow("lName")));
					chip.setClosable(false);
					chip.setChipBackgroundColor(labelsCursor.getInt(labelsCursor.getColumnIndexOrThrow("lColor")));
					labelsLayout.addView(chip, -1, chipLayoutParams);
				}
			}
			
			// Closed on both branches once the chips are built.
			labelsCursor.close();
		}
	}
	
	public final AppComponent2 getDataProvider() {
		return activity.getComponent();
	}
	
	// Ordinal 0 maps txTxTypeId through the bill DAO to a category and returns its name; ordinal 1
	// uses txTxTypeId as the category itself; any other type returns an empty string.
	public final String describeTx(Cursor cursor) {
		TxType txType = getTxType(cursor);
		long entityId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
		String description = "";
		
		switch(txType.ordinal()) {
			case 0:
				entityId = providerOf(this).getBillDao().getCategoryId(entityId);
				description = providerOf(this).getSessionModule().getCategoryName(entityId);
				break;
			case 1:
				description = providerOf(this).getSessionModule().getCategoryName(entityId);
				break;
		}
		
		return description;
	}
	
	// Copies the currency label and transaction id at construction, so its work does not read the
	// cursor.
	public class BalanceLoadTask extends BackgroundTask {
		public String label;
		public long txId;
		/**
		 * Weak, so a task that finishes after its row view is gone neither keeps the view alive
		 * nor writes to it.
		 */
		public WeakReference<TextView> viewRef;
		
		public BalanceLoadTask(Activity context, TextView runningBalView, String label, long txId) {
			super(context);
			this.label = label;
			this.txId = txId;
			this.viewRef = new WeakReference<>(runningBalView);
		}
		
		@Override
		public Object doInBackground() throws Exception {
			return providerOf(TxListAdapter.this).getTransactionDao().getBalanceAt(txId);
		}
		
		@Override
		public void onSuccess(Object payload) throws Exception {
			// The payload is the value returned by getBalanceAt, and a non-Double payload throws
			// here.
			Double balance = (Double) payload;
			
			if(viewRef != null) {
				TextView runningBalView = viewRef.get();
				if(runningBalView != null) {
					AppUtils.setAmountText(runningBalView, balance.doubleValue(), label);
				}
			}
		}
	}
}
