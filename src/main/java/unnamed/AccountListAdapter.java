/*
 * Binds one account row of a cursor-backed list: name, attachment icon, favourite toggle,
 * description, currency, balance and an optional budget bar. bindView calls bindDetails first; any
 * NoDataException is logged and rethrown unchecked, so the row is never half bound. The balance is
 * the transaction balance plus the initial balance, and it is struck through when the account is
 * left out of totals. The budget bar compares an amount for the current calendar month, whose
 * range getPeriod computes once and caches in period.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AttachmentType;
import com.vj.cats.common.exception.NoDataException;
import com.vj.money.ui.AccountList;
import com.vj.money.ux.account.AccountListFragment;
import com.vj.moneya.R;

import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDateTime;

public class AccountListAdapter extends CursorListAdapter<AccountListFragment> {

    /**
     * Start and end of the current month in compact int form; null until the first getPeriod call
     * and never reset in this class, so the range stays fixed for the adapter's lifetime.
     */
    public Period2 period = null;

    public TxListActivity hostActivity;

    public AccountListAdapter(AccountListFragment fragment, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(fragment, layout, c, from, to, flags);
        // The fragment's host must be a TxListActivity (and, in bindView, also an AccountList) or
        // these casts throw ClassCastException.
        hostActivity = (TxListActivity) fragment.getHostActivity();
    }

    @Override
    public void bindView(int position, View row, Cursor cursor) {
        try {
            bindDetails(row, cursor);
        } catch (NoDataException e) {
            try {
                // A failure while logging is swallowed so the RuntimeException below is still
                // thrown.
                Crashlytics.logException(e);
            } catch (Throwable ignored) {}
            throw new RuntimeException(e);
        }

        long acctId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String acctName = cursor.getString(cursor.getColumnIndexOrThrow("aName"));

        TextView textView = (TextView) row.findViewById(R.id.acctRowTextViewName);
        textView.setText(acctName);

        //Show the attachment icon only when attachments exist
        int count = hostActivity.getComponent().getAttachmentDao().countFor(AttachmentType.ACCOUNT, acctId);
        // Resource 0 removes the end drawable, which matters for recycled rows that showed the
        // icon before.
        int drawable = count > 0 ? R.drawable.ic_vector_attach : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        boolean active = hostActivity.getComponent().getAccountDao().getBoolean(cursor, "aActive");

        ImageView image = (ImageView) row.findViewById(R.id.acctRowImageActive);
        // In picker mode the toggle is hidden and gets no click listener.
        if (((AccountList) hostActivity).isPickerMode()) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            if (active) {
                image.setImageResource(R.drawable.ic_action_favorite);
            } else {
                image.setImageResource(R.drawable.ic_action_favorite_not);
            }
            // The listener captures the active value read at bind time.
            image.setOnClickListener(new ToggleClickListener(this, acctId, active));
        }
    }

    public final void bindDetails(View row, Cursor cursor) throws NoDataException {
        long acctId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String desc = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        long ccyId = cursor.getLong(cursor.getColumnIndexOrThrow("aCurrId"));

        String currency = hostActivity.getComponent().getCurrencyDao().getCurrencyCode(ccyId);
        TextView textViewDesc = (TextView) row.findViewById(R.id.acctRowTextViewDesc);
        TextView tvCurrency = (TextView) row.findViewById(R.id.acctRowTextViewCurrency);
        TextView tvFinalBal = (TextView) row.findViewById(R.id.acctRowTextViewFinalBal);

        Double initBal = cursor.getDouble(cursor.getColumnIndexOrThrow("initBal"));

        // A blank note falls back to the opening balance, e.g. initBal 1234.5 is formatted as
        // "1,234.50" into acct_desc_default.
        if (StringUtils.isBlank(desc)) {
            String dec = AmountUtils.format(initBal, "###,##0.00");
            desc = hostActivity.getString(R.string.acct_desc_default, dec);
        }
        textViewDesc.setText(desc);
        tvCurrency.setText(currency);

        Double bal = hostActivity.getComponent().getTransactionDao().getCurrentBalance(acctId);
        // Shown balance is current transaction balance plus initial balance, e.g. 200.0 + 50.0
        // shows 250.0.
        AppUtils.setAmountText(tvFinalBal, bal + initBal, null); //Update balance

        String inTotal = cursor.getString(cursor.getColumnIndexOrThrow("includeInTotal"));
        // parseBoolean yields true only for "true" in any case; null or any other text counts as
        // excluded and gets the strike-through.
        boolean isSrcTotal = Boolean.parseBoolean(inTotal);

        //Mark balance to reflect account was not included in total
        if (isSrcTotal) {
            // Only the strike-through bit is cleared or set, leaving the other paint flags intact;
            // both branches are needed because rows are reused.
            tvFinalBal.setPaintFlags(tvFinalBal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvFinalBal.setPaintFlags(tvFinalBal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        long acctIndex = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        Double amount = ((AppComponent) hostActivity.getComponent()).getSessionModule().sumByAccount(acctIndex);

        //Show budget if defined
        RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.budgetRowRelativeLayout);
        // A zero or negative amount hides the budget layout, which a recycled row may still show.
        if (amount > 0) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            double actualAmount = hostActivity.getComponent().getTransactionDao().sumByAccount(-1L, getPeriod().start, getPeriod().end, id);

            AppUtils.setVisibility(relativeLayout, View.VISIBLE);
            AppUtils.showBudget(hostActivity, row, actualAmount, amount);
        } else {
            AppUtils.setVisibility(relativeLayout, View.GONE);
        }

    }

    /**
     * Day 1 is the start; day 31 is tried as the end, and when ofDate rejects it with
     * IllegalFieldValueException the exception's upper bound is used as the last day, e.g. 30 for
     * April.
     */
    public final Period2 getPeriod() {
        if (period == null) {
            period = new Period2();

            LocalDateTime now = DateUtils.currentDateTime();
            LocalDateTime startDate = DateUtils.ofDate(now.getYear(), now.getMonthOfYear(), 1); //Get month start day
            LocalDateTime endDate;
            try {
                endDate = DateUtils.ofDate(now.getYear(), now.getMonthOfYear(), 31);
            } catch (IllegalFieldValueException iae) {
                endDate = DateUtils.ofDate(now.getYear(), now.getMonthOfYear(), iae.getUpperBound().intValue());
            }

            //Convert dates to their int form
            period.start = DateUtils.toCompactInt(startDate);
            period.end = DateUtils.toCompactInt(endDate);
        }
        return period;
    }

    /**
     * Holder for a compact-int date range; the private constructor limits creation to the
     * enclosing adapter.
     */
    public static class Period2 {

        private Period2() {}

        public int start;
        public int end;

    }

}
