/*
 * Binds rows of recurring transactions from a cursor. The base adapter fills the mapped columns,
 * then getView reads the current row into a record and overwrites the payee, transfer target,
 * amount with currency symbol, repeat text and occurrence count. The payee text depends on the
 * record's type: an owner name, a category name, a bill's category, or for a transfer the source
 * account, with the target account in a second label.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.moneya.R;

public class RecurListAdapter extends SimpleCursorAdapter {

  public DrawerActivity activity;

  public String repeatNames[];

  public RecurListAdapter(DrawerActivity activity, Cursor cursor, String[] from, int[] to, int flags) {
    super(activity, R.layout.recur_list_row_tx, cursor, from, to, flags);
    this.activity = activity;
    repeatNames = activity.getResources().getStringArray(R.array.repeat_array);
  }

  /**
   * Returns null when the lookup throws, so callers must handle a missing name. The exception goes
   * to Crashlytics, and a failure while reporting is swallowed too, so a row can still render.
   */
  public String lookupName(long accountKey) {
    String name = null;
    try {
      name = ((AppComponent2)activity.getComponent()).getAccountDao().getAccountName(accountKey);
    } catch (Exception e) {
      try {
        Crashlytics.logException(e);
      } catch (Throwable ignored) {
      }
    }
    return name;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = super.getView(position, convertView, parent);

    Cursor cursor = getCursor();

    // super.getView has already moved the cursor to this position, so the record read here belongs
    // to the row being bound.
    final TxRecord record = activity.getComponent().getRepeatTxDao().readRepeatTx(cursor);

    TextView payee = (TextView) row.findViewById(R.id.recurListRowTextPayee);
    TextView transferTo = (TextView) row.findViewById(R.id.recurListRowTextTransfer);

    String account = null;
    int iconId = 0;
    int xferVisibility = View.GONE;
    if (record.owner != null) {
      account = record.owner.name;
    } else if (record.type2 == TxType.CategoryPayment) {
      account = activity.getComponent().getSessionModule().getCategoryName(record.catId);
    } else if (record.type2 == TxType.BillPayment) {
      long catKey = activity.getComponent().getBillDao().getCategoryId(record.catId);
      account = activity.getComponent().getSessionModule().getCategoryName(catKey);
      iconId = R.drawable.ic_vector_card;
    } else if (record.type2 == TxType.Transfer) {
      // For transfers, record.date is used as the source account key and record.catId as the
      // target account key. If the source name cannot be found, the generic transfer label stands
      // in; the target label may end up null.
      account = lookupName(record.date);
      if (account == null) {
        account = activity.getString(TxType.Transfer.labelResId);
      }
      iconId = R.drawable.ic_action_transfer;
      transferTo.setText(lookupName(record.catId));
      xferVisibility = View.VISIBLE;
    } else {
      account = activity.getString(record.type2.labelResId);
    }

    payee.setText(account);
    // Only the end drawable is set, and 0 clears it for types without an icon, so a recycled row
    // does not keep an icon from an earlier record.
    payee.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
    transferTo.setVisibility(xferVisibility);

    // A failure in the amount, repeat or count fields is logged and swallowed. The row is still
    // returned with the payee already set; amount and repeat keep the raw values the adapter bound
    // for this row, and the count, which the adapter does not bind, is cleared.
    try {
      bindRecurDetails(row, record);
      TextView count = (TextView) row.findViewById(R.id.recurListRowTextCount);
      AppComponent2 appComponent = (AppComponent2) activity.getComponent();
      long countInt = appComponent.getTransactionDao().countByRepeat((AbstractItem.Type) null, record.id);
      count.setText(String.valueOf(countInt));
    } catch (Exception e) {
      ((TextView) row.findViewById(R.id.recurListRowTextCount)).setText("");
      try {
        Crashlytics.logException(e);
      } catch (Throwable ignored) {
      }
    }

    AppUtils.applyStopped(record.stopped, payee, transferTo);

    return row;
  }

  public final void bindRecurDetails(View row, TxRecord record) {
    TextView amount = (TextView) row.findViewById(R.id.recurListRowTextAmt);

    AppComponent2 injector = (AppComponent2) activity.getComponent();

    Cursor accountCursor = injector.getAccountDao().queryAccount(record.date);
    long fK;
    try {
      // The result of moveToFirst is not checked, so an empty cursor makes getLong throw, and
      // getView's catch handles that. The finally block closes the cursor on both paths.
      accountCursor.moveToFirst();
      fK = accountCursor.getLong(accountCursor.getColumnIndexOrThrow("aCurrId"));
    } finally {
      accountCursor.close();
    }

    String symbol = injector.getCurrencyDao().getCurrencySymbol(fK);

    AppUtils.setAmountText(amount, record.amount, symbol);

    TextView repeat = (TextView) row.findViewById(R.id.recurListRowTextDue);
    // The repeat names are indexed by the enum's ordinal, so the array order must match the enum's
    // declaration order; ordinal 2 picks the third entry.
    String repeatArrayName = repeatNames[record.repeat.ordinal()];

    String repeatText = activity.getString(
        R.string.bills_recur_desc,
        record.repeatEvery, repeatArrayName);
    repeat.setText(repeatText);

    AppUtils.applyStopped(record.stopped, amount, repeat);
  }
}
