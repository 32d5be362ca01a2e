/*
 * Binds recurring bills to list rows. For each row it reads the _id from the cursor, loads the
 * full bill through the session DAO, and fills payee, amount, repeat text, payment count, paid
 * total and overdue total. Repeat names are loaded on the first getView. Any exception while
 * binding blanks the row's text fields instead of failing the list.
 */
package unnamed;

import com.vj.moneya.R;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;

public class RecurringBillListAdapter extends SimpleCursorAdapter {

	/**
	 * Indexed by the bill's repeat ordinal, so the resource array's order must match that enum.
	 */
	public String[] repeatNames;
	public DrawerActivity activity;

	public RecurringBillListAdapter(DrawerActivity activity, int layout,
			Cursor c, String[] from, int[] to, int flags) {
		super(activity, layout, c, from, to, flags);
		this.activity = activity;
	}

	public final void bindBillRow(View parent, RepeatingBillItem bill) {

		String text;
		int resId;

		// Fill in payee
		resId = ViewIds.recurListRowTextPayee;
		TextView payeeText = (TextView) parent.findViewById(resId);
		// Without an owner, the payee line shows a category name, and the category id is read from
		// categoryId.
		if (bill.owner == null) {
			long catId = bill.categoryId;
			ContactDataDao billDao = activity.getComponent()
					.getSessionModule();
			String cname = billDao.getCategoryName(catId);
			text = cname;
		} else {
			text = bill.owner.name;
		}
		payeeText.setText(text);

		// Fill in amount-
		TextView catText = (TextView) parent.findViewById(ViewIds.recurListRowTextAmt);
		AppComponent2 component = (AppComponent2) activity.getComponent();
		InstanceDao dateFormat = component.getCurrencyDao();
		// The amount uses the symbol of the bill's own currency id.
		String start = dateFormat.getCurrencySymbol(bill.currencyId);
		AppUtils.setAmountText(catText, bill.amount, start);

		// Fill in Due info

		resId = ViewIds.recurListRowTextDue;
		TextView dueText = (TextView) parent.findViewById(resId);
		String repeat = repeatNames[bill.repeat.ordinal()];
		// The due text joins repeatEvery and the repeat name, for example 2 and the name at the
		// bill's repeat ordinal, through bills_recur_desc.
		text = activity.getString(R.string.bills_recur_desc, bill.repeatEvery,
				repeat);
		dueText.setText(text);

		AppUtils.applyStopped(bill.stopped, new TextView[] { payeeText, catText, dueText });
	}

	public final void bindStatistics(View row, RepeatingBillItem bill) {

		// Show total number of payments
		int resId = ViewIds.recurListRowTextCount;
		TextView countText = (TextView) row.findViewById(resId);
		BillDao billDao = activity.getComponent().getBillDao();

		// The count and the paid total are both computed for this bill id with a null type
		// argument.
		countText.setText(String.valueOf(billDao.countRecurPayments((AbstractItem.Type) null, bill.id)));

		// Paid total
		resId = ViewIds.recurListRowTextPaid;
		TextView paidText = (TextView) row.findViewById(resId);

		double paidTotal = billDao.sumRecurAmounts((AbstractItem.Type) null, bill.id);
		String text = AmountUtils.format(paidTotal, "###,##0.00");

		// Overdue
		resId = ViewIds.recurListRowTextOverdue;
		TextView overdueText = (TextView) row.findViewById(resId);
		// Overdue sums bAmt over bills of this recurrence whose bInstId equals the DAO's account
		// id and whose due date is before today's compact date key. A bill counts only if no tx
		// row points at it through txTxTypeId with txTxTypeRef equal to the BillPayment ordinal.
		String rawQuery;

		long id = bill.id;
		String fieldAliase = "someAliseCol";
		int todayDate = DateUtils.todayCompactKey();

		// @formatter:off
		rawQuery = StringUtils.concat(
				" SELECT ",
				" SUM(", "bAmt", ") as ",
				fieldAliase, //
				" FROM ", "Bills", " b ", //
				" WHERE ", "bRecurId", //
				TextBuilders.concatLong(" = ", id),
				" AND ", //
				" NOT EXISTS ",//
				" ( ", //
				" SELECT ", "txTxTypeId",//
				" FROM ", "tx",//
				" WHERE ", "txTxTypeId", //
				" = ", " b.",//
				"_id",//
				" AND ", "txTxTypeRef",//
				" = ", TxType.BillPayment.ordinal() + " ) ", //
				" AND ", //
				"bDueDt",//
				TextBuilders.concatInt(" < ", todayDate),//
				" AND ", //
				"bInstId", // only bills of this installment
				TextBuilders.newBuilderOf(" = ").append(billDao.getAccountId()).toString());
		// @formatter:on

		Cursor cursor = billDao.database.rawQuery(rawQuery, null);
		// Stays 0 when the cursor has no rows.
		double sum = 0;
		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			int index = cursor.getColumnIndexOrThrow(fieldAliase);
			sum = cursor.getDouble(index);
		}
		cursor.close();
		String overdueAmt = AmountUtils
				.format(sum, "###,##0.00");

		// Both totals are set only after the overdue query has run and its cursor has been closed.
		paidText.setText(activity.getString(R.string.bills_paid_total, text));
		overdueText.setText(activity.getString(R.string.bills_overdue_total,
                overdueAmt));

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = super.getView(position, convertView, parent);
		Cursor cursor = getCursor();

		// Loaded on the first getView and reused for every later row.
		if (repeatNames == null) {
			repeatNames = activity.getResources().getStringArray(
					ArrayRes.repeat_array);
		}

		try {

			// Fill in the BillRow view's
			int index = cursor.getColumnIndexOrThrow("_id");
			long billId = cursor.getLong(index);
			RecurBillDao billDao = activity.getComponent()
					.getSessionModule();
			RepeatingBillItem bill = billDao.getBill(billId);
			bindBillRow(rowView, bill);
			bindStatistics(rowView, bill);
		} catch (Exception e) {
			TextBuilders.appendExceptionMessage(e,
					TextBuilders.newBuilderOf("Error: "));
			// Any failure, such as a missing bill or column, blanks the six fields, so a recycled
			// row never keeps another bill's text.
			clearRow(rowView);
		}

		return rowView;
	}

	private static void clearRow(View row) {
		int[] ids = { ViewIds.recurListRowTextPayee, ViewIds.recurListRowTextAmt,
				ViewIds.recurListRowTextDue, ViewIds.recurListRowTextCount,
				ViewIds.recurListRowTextPaid, ViewIds.recurListRowTextOverdue };
		for (int id : ids) {
			TextView view = (TextView) row.findViewById(id);
			// Ids missing from the row layout are skipped.
			if (view != null) {
				view.setText("");
			}
		}
	}

}
