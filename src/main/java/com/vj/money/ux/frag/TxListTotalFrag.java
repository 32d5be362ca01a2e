/*
 * Computes and shows a transaction count, a total and a cleared total in three ways: by period
 * with a search text, by a FilterCriteria, or by account through a repeat clause. Each update
 * method first stores the total in the shared total field and then calls showTotals, which reads
 * that field; so total must be set before showTotals runs. The cleared figures count rows whose
 * status is at or below RECONCILED, and the cleared layout is shown only when such rows exist. For
 * filters that span more than one currency, only the row count is shown.
 */
package com.vj.money.ux.frag;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxStatus;
import com.vj.moneya.R;

import unnamed.AppComponent2;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.StringUtils;
import unnamed.TextBuilders;
import unnamed.TransactionDao;
import unnamed.FilterCriteria;

public class TxListTotalFrag extends BaseFragment {
	/**
	 * Written by each update method just before showTotals reads it.
	 */
	public double total;
	/**
	 * Used as the type when counting currencies in hasMultipleCurrencies.
	 */
	public AbstractItem.Type filterType;
	public TextView totalAmountText;
	public TextView clearedAmountText;
	public TextView txCountText;
	public LinearLayout clearedLayout;

	public void updateTotalsForPeriod(final AbstractItem.Type type, final int month, final int year, final String selectionCondition) {
		final TransactionDao dao = ((AppComponent2) getHostActivity().getComponent()).getTransactionDao();
		// Counts non-void rows matching the account's search clause, limited to the month, year
		// and type.
		final String sql = dao.typeClause(type, TransactionDao.withDateRange(month, year,
				StringUtils.concat("" +
						" SELECT ", " Count(", "_id", ") AS ", "txSumOfAmt",
						" FROM ", "tx",
						" WHERE ", dao.buildSearchClause(dao.getAccountId()),
						" AND ", TextBuilders.newBuilderOf("txStatus != ").append(TxStatus.VOID.positionCode).toString())));
		// The search text is expanded into three LIKE arguments for the clause's placeholders.
		final long txCount = dao.queryLongWithArgs(sql, "txSumOfAmt", dao.buildLikeArgs(selectionCondition, 3));

		// Total
		this.total = dao.sumAmount(type, selectionCondition, month, year, FALSE);

		// Cleared
		final String clearedSqlRaw = dao.typeClause(type, TransactionDao.withDateRange(month, year,
				StringUtils.concat(
						" SELECT ", " Count(", "_id", ") AS ", "txSumOfAmt",
						" FROM ", "tx",
						" WHERE ", dao.buildSearchClause(dao.getAccountId()),
						" AND ", TextBuilders.newBuilderOf("txStatus <= ").append(TxStatus.RECONCILED.positionCode).toString()
				)));
		// Checks whether any matching row has a status at or below RECONCILED, using the same
		// search arguments.
		final boolean hasCleared = dao.queryExists(clearedSqlRaw, "txSumOfAmt", dao.buildLikeArgs(selectionCondition, 3));
		double clearedAmt = 0;
		// The cleared sum is queried only when cleared rows exist; otherwise it stays 0 and
		// showTotals hides the cleared layout.
		if (hasCleared) {
			clearedAmt = dao.sumAmount(type, selectionCondition, month, year, TRUE);
			showTotals(txCount, clearedAmt, hasCleared);
		} else {
			showTotals(txCount, clearedAmt, hasCleared);
		}
	}

	@Override
	public void initViews() {
		this.clearedLayout = findView(R.id.txListLayoutCleared, this.clearedLayout);
		this.clearedAmountText = findView(R.id.txListTextClearedTotalAmt, this.clearedAmountText);
		this.txCountText = findView(R.id.txListTextViewTxCount, this.txCountText);
		this.totalAmountText = findView(R.id.txListTextTxTotalAmt, this.totalAmountText);
	}

	public void updateTotalsForFilter(final AbstractItem.Type type, final FilterCriteria filter, final int month, final int year) {
		final TransactionDao dao = ((AppComponent2) getHostActivity().getComponent()).getTransactionDao();

		final long txCount = dao.countFiltered(type, filter, month, year);
		// Multiple currencies - don't summarize
		if (hasMultipleCurrencies(filter, month, year)) {
			// With more than one currency, summing would mix currencies, so the amount views are
			// hidden, only the count is shown and the sum queries are skipped.
			AppUtils.setVisibility(this.clearedLayout, View.GONE);
			this.clearedAmountText.setVisibility(View.GONE);
			this.totalAmountText.setVisibility(View.GONE);
			this.txCountText.setText(getString(R.string.tx_list_total_rows_multi_curr, String.valueOf(txCount)));
			return;
		}

		// Total
		AppUtils.setVisibility(this.clearedLayout, View.VISIBLE);
		// Shows the amount views again, since an earlier multi-currency call may have hidden them.
		this.clearedAmountText.setVisibility(View.VISIBLE);
		this.totalAmountText.setVisibility(View.VISIBLE);
		this.total = dao.sumByFilter(type, filter, month, year);

		// Cleared
		final String sqlTxTotal = dao.buildQuery(" Sum(txAmt) AS ", "txSumOfAmt", type, month, year,
				dao.applyFilter(filter, StringUtils.concat(
						"txStatus",
						TextBuilders.newBuilderOf(" <= ").append(TxStatus.RECONCILED.positionCode).toString())
				));

		// Builds an existence query for cleared rows under the same filter, type and date range.
		final String clearedSqlRaw = TransactionDao.withDateRange(month, year,
				dao.typeClause(type, dao.applyFilter(filter,
						StringUtils.concat(
								" SELECT ", " Count(", "_id", ") AS ", "txSumOfAmt",
								" FROM ", "tx",
								" WHERE ", "txStatus", TextBuilders.newBuilderOf(" <= ").append(TxStatus.RECONCILED.positionCode).toString()))));

		// Passes the cleared sum and the existence flag straight to showTotals; total was already
		// set above.
		showTotals(txCount, dao.queryDouble(sqlTxTotal, "txSumOfAmt", null),
				dao.queryExists(clearedSqlRaw, "txSumOfAmt", null));
	}

	/**
	 * Totals for one recurring rule use month -1 with the current year, and void rows are left out of
	 * the total.
	 */
	public void updateTotalsForAccount(final AbstractItem.Type type, final long acctId) {
		final TransactionDao dao = ((AppComponent2) getHostActivity().getComponent()).getTransactionDao();

		final long txCount = dao.countByRepeat(type, acctId);
		// Total
		final String sqlTxTotal = StringUtils.concat(
				TextBuilders.newBuilderOf("txStatus != ").append(TxStatus.VOID.positionCode).toString(),
				dao.repeatClause(type, acctId));
		// Passes -1 as the month and dao.maxDate() as the year, with non-void rows matched by the
		// repeat clause.
		this.total = dao.queryDouble(dao.buildQuery(" Sum(txAmt) AS ", "txSumOfAmt", type, -1, dao.maxDate(), sqlTxTotal),
				"txSumOfAmt", null);

		// Cleared
		final String clearedSqlTxTotal =
				StringUtils.concat(StringUtils.concat("txStatus", TextBuilders.newBuilderOf(" <= ").append(TxStatus.RECONCILED.positionCode).toString()),
						dao.repeatClause(type, acctId));
		// The cleared sum uses the same repeat clause but keeps rows at or below RECONCILED
		// instead of excluding void ones.
		final double clearedAmt = dao.queryDouble(dao.buildQuery(" Sum(txAmt) AS ", "txSumOfAmt", type, -1, dao.maxDate(), clearedSqlTxTotal), "txSumOfAmt", null);
		final String clearedSqlRaw = StringUtils.concat(StringUtils.concat(" SELECT ",
										" Count(", "_id", ") AS ", "txSumOfAmt",
										" FROM ", "tx",
										" WHERE ", "txStatus", TextBuilders.newBuilderOf(" <= ").append(TxStatus.RECONCILED.positionCode).toString()),
										dao.repeatClause(type, acctId));
		// Decides whether the cleared layout appears for this account.
		final boolean hasCleared = dao.queryExists(dao.typeClause(type, clearedSqlRaw), "txSumOfAmt", null);
		showTotals(txCount, clearedAmt, hasCleared);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tx_list_total;
	}

	/**
	 * Shows the cleared amount only when hasCleared is true, then always writes the count and the
	 * stored total.
	 */
	public final void showTotals(final long txCount, final double clearedAmt, final boolean hasCleared) {
		if (hasCleared) {
			AppUtils.setVisibility(this.clearedLayout, View.VISIBLE);
			AppUtils.setAmountText(this.clearedAmountText, clearedAmt, null);
		} else {
			AppUtils.setVisibility(this.clearedLayout, View.GONE);
		}

		this.txCountText.setText(getString(R.string.tx_list_total_rows, String.valueOf(txCount)));
		AppUtils.setAmountText(this.totalAmountText, this.total, null);
	}

	/**
	 * True only when the currency query returns more than one row: 2 rows give true, while 0 or 1
	 * give false.
	 */
	public final boolean hasMultipleCurrencies(final FilterCriteria filter, final int month, final int year) {
		final TransactionDao dao = ((AppComponent2) getHostActivity().getComponent()).getTransactionDao();
		final Cursor c = dao.queryCurrencies(filter, this.filterType, month, year);
		final int curr = c.getCount();
		c.close();
		return curr > 1;
	}
}
