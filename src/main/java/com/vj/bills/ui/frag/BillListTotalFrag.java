/*
 * Fills a summary strip for a bill list: the row count, the total amount, and the paid and
 * outstanding figures when something has been paid. loadFiltered (and loadBills, which calls it)
 * handles a filtered list, and loadTotals handles one recurring object. A full load writes the
 * count, total and paidAmount fields and then calls updateViews, which only reads them. initViews
 * must have bound the views before any load runs. When loadFiltered finds more than one payee, it
 * shows only a count and hides the amounts.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;

import javax.inject.Inject;

import unnamed.AmountUtils;
import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BillDao;
import unnamed.CalendarFilter;
import unnamed.StringUtils;
import unnamed.TextBuilders;
import unnamed.ViewIds;

public class BillListTotalFrag extends BaseFragment {

	@Inject
	public AppComponent2 database;

	public TextView rowsText;
	public TextView amountText;
	public LinearLayout paidLayout;
	public TextView paidText;
	public LinearLayout outstandingLayout;
	public TextView outstandingText;

	/**
	 * count, total and paidAmount are written by the load methods and read by updateViews.
	 */
	public int count;

	public double total;

	public double paidAmount;

	@Override
	public void initViews() {
		rowsText = findView(ViewIds.bill_list_total_rows, rowsText);
		amountText = findView(ViewIds.bill_list_total_amt, amountText);
		paidLayout = findView(ViewIds.bill_list_total_paid_layout, paidLayout);
		paidText = findView(ViewIds.bill_list_total_paid_text, paidText);
		outstandingLayout = findView(ViewIds.bill_list_total_outstanding_layout, outstandingLayout);
		outstandingText = findView(ViewIds.bill_list_total_outstanding_text, outstandingText);
	}

	@Override
	public int getLayoutId() {
		return R.layout.bill_list_total;
	}

	public final void updateViews() {
		// Picks the singular string only for exactly one row; zero uses the plural form.
		if (count == 1) {
			rowsText.setText(getString(R.string.bill_total_row, count));
		} else {
			rowsText.setText(getString(R.string.bill_total_rows, count));
		}

		amountText.setVisibility(View.VISIBLE);

		AppUtils.setAmountText(amountText, total, null);

		// An exact zero hides both the paid and outstanding rows; any non-zero value, including a
		// negative one, shows them.
		if (paidAmount == 0) {
			paidLayout.setVisibility(View.GONE);
			outstandingLayout.setVisibility(View.GONE);
		} else {
			paidLayout.setVisibility(View.VISIBLE);
			outstandingLayout.setVisibility(View.VISIBLE);

			final double totalAmount = this.total;
			final double paidAmount = this.paidAmount;
			// Example: total 1500.00 and paid 275.5 give outstanding 1224.5, shown through the
			// pattern as "275.50" paid and "1,224.50" outstanding.
			final double outstanding = totalAmount - paidAmount;

			String paid = AmountUtils.format(paidAmount, "###,##0.00");
			String outstandingAmt = AmountUtils.format(outstanding, "###,##0.00");

			paidText.setText(paid);
			outstandingText.setText(outstandingAmt);
		}
	}

	public void loadFiltered(CalendarFilter filter, AbstractItem.Type type, Boolean cleared, int paidFilter, int intervalFilter, String mapOption) {

		boolean multiCurrency = false;

		// With no payee list, the row count of the unfiltered query decides, and more than one row
		// counts as mixed. With a payee list, more than one selected id counts as mixed.
		if (filter.payeeIds == null) {
			Cursor cursor = database.getBillDao().queryFiltered(filter, paidFilter, intervalFilter, mapOption);

			int count = cursor.getCount();

			cursor.close();

			if (count > 1) {
				multiCurrency = true;
			}
		} else {
			if (filter.payeeIds.size() > 1) {
				multiCurrency = true;
			}
		}

		// In the mixed case only count is refreshed; total and paidAmount keep their old values,
		// and updateViews is not called.
		if (multiCurrency) {
			count = database.getBillDao().countBills(filter, type, cleared, paidFilter, intervalFilter, mapOption);
			rowsText.setText(getString(R.string.bill_total_rows_multi_curr, (long) count));
			amountText.setVisibility(View.GONE);
			paidLayout.setVisibility(View.GONE);
			outstandingLayout.setVisibility(View.GONE);
			return;
		}

		final BillDao dao = database.getBillDao();

		count = dao.countBills(filter, type, cleared, paidFilter, intervalFilter, mapOption);

		total = dao.sumAmounts(filter, type, cleared, paidFilter, intervalFilter, mapOption);

		// Builds a subquery of Bills ids using the same filter arguments as the count and sum
		// above; when buildFilter returns null there is no WHERE, so every bill id is included.
		String select = StringUtils.concat(" SELECT ", "_id", " FROM ", "Bills");

		String billsFilter = BillDao.buildFilter(filter, type, cleared, paidFilter, intervalFilter, dao.getAccountId(), mapOption);
		if (billsFilter != null) {
			select = StringUtils.concat(select, " WHERE ", billsFilter);
		}

		// Wraps the subquery: it sums txAmt over tx rows of the bill-payment type whose txTxTypeId
		// is one of those bill ids, aliased as someAliseCol so that queryDouble can read it by
		// name.
		select = StringUtils.concat(" SELECT ", " sum(", "txAmt", ") as ", "someAliseCol", " FROM ", "tx", " WHERE ", "txTxTypeRef",
				TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, TextBuilders.newBuilderOf(" = ")), " AND ", "txTxTypeId", " IN ", " ( ", select, " ) ");

		paidAmount = dao.queryDouble(select, "someAliseCol", null);

		updateViews();
	}

	public void loadTotals(final AbstractItem.Type type, long objId) {

		final BillDao dao = getHostActivity().getComponent().getBillDao();

		count = dao.countRecurPayments(type, objId);
		String select = StringUtils.concat(" SELECT ", " SUM(", "bAmt", ") as ", "someAliseCol", " FROM ", "Bills");

		select = StringUtils.concat(select, " WHERE ", dao.recurFilter(type, objId));

		// Sums bAmt over the bills matched by recurFilter; the else branch handles a cursor that
		// returns no rows.
		Cursor cursor = dao.database.rawQuery(select, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			total = cursor.getDouble(cursor.getColumnIndexOrThrow("someAliseCol"));
		} else {
			total = 0d;
		}
		cursor.close();

		// The paid figure comes from a separate DAO sum for the same type and object id.
		paidAmount = dao.sumRecurAmounts(type, objId);

		updateViews();
	}

	public void loadBills(CalendarFilter filter, AbstractItem.Type type, Boolean cleared, int paidFilter, int intervalFilter) {
		// Bills loaded this way are always mapped on the bBillDt column.
		loadFiltered(filter, type, cleared, paidFilter, intervalFilter, "bBillDt");
	}
}
