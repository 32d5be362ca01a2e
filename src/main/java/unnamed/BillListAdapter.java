/*
 * Binds one bill row per cursor row in a recycled list row. It fills in the payee, category icon
 * and text, amount with its currency symbol and bill date, then shows whether the bill has
 * attachments and an alarm. The due or payment line depends on payments and due date, and label
 * chips close the row. Per-row lookups go through the app component's session module and DAOs.
 * Since row views are reused, each visual state, such as strike-through, visibility, drawables and
 * chips, is both set and cleared on every bind.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;
import com.vj.bills.db.data.AttachmentType;

import java.util.List;

import org.joda.time.LocalDateTime;

public class BillListAdapter extends CursorListAdapter<BillListFragment> {

  /**
   * Shared font applier used to draw category icons with the icon font.
   */
  public IconFontApplier iconApplier;
  public final LayoutInflater inflater;
  public ViewGroup.MarginLayoutParams chipLayoutParams;
  /**
   * Captured once when the adapter is created, so due-day counts are measured from that day, not
   * from each bind.
   */
  public LocalDateTime today = DateUtils.today();

  public BillListAdapter(BillListFragment fragment, IconFontApplier iconApplier) {
    super(fragment, R.layout.bill_list_row, null, new String[] {
            "bContId", "bAmt"}, new int[] {
        ViewIds.billListRowTextPayee, ViewIds.billListRowTextAmt},
        ViewIds.billListRowLayout);
    this.iconApplier = iconApplier;
    inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // One params object is shared by all chips: wrap content with 4 px right and top margins.
    chipLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
    chipLayoutParams.rightMargin = 4;
    chipLayoutParams.topMargin = 4;
  }

  public final AppComponent2 getAppComponent() {
    return activity.getComponent();
  }

  @Override
  public void bindView(int position, View v, Cursor cursor) {
    // Any positive bispaid value marks the bill as paid.
    boolean isPaid = cursor.getInt(cursor.getColumnIndexOrThrow("bispaid")) > 0 ? true : false;
    long payeeId = cursor.getLong(cursor.getColumnIndexOrThrow("bContId"));
    long recurId = cursor.getLong(cursor.getColumnIndexOrThrow("bRecurId"));
    Account contact = getAppComponent().getSessionModule().findContactById(payeeId);

    TextView payeeTextView = (TextView) v.findViewById(ViewIds.billListRowTextPayee);
    payeeTextView.setText(contact.name);

    // recurring bills show a recur icon after the title
    int payeeRightDrawable = 0;
    // A recurrence id above 0 marks the bill as recurring.
    if (recurId > 0) {
      payeeRightDrawable = R.drawable.ic_vector_recur;
    }
    int payeeLeftDrawable = 0;
    if (isPaid) {
      payeeLeftDrawable = R.drawable.ic_vector_done;
      payeeTextView.setPaintFlags(payeeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      // The flag is cleared explicitly because the view may have been struck through for a paid
      // bill earlier.
      payeeTextView.setPaintFlags(payeeTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }
    payeeTextView.setCompoundDrawablesWithIntrinsicBounds(payeeLeftDrawable, 0, payeeRightDrawable, 0);

    // Bill dates are stored as yyyyMMdd ints.
    int jdn = cursor.getInt(cursor.getColumnIndexOrThrow("bBillDt"));
    LocalDateTime date = DateUtils.fromCompactInt(jdn);

    TextView categoryIcon = (TextView) v.findViewById(ViewIds.billListRowTextCatIcon);
    TextView dateTextView = (TextView) v.findViewById(ViewIds.billListRowTextDate);
    TextView categoryTextView = (TextView) v.findViewById(ViewIds.billListRowTextCategory);
    long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("bCatId"));

    TxNode mTxType = getAppComponent().getSessionModule().getCategory(categoryId);
    String detail = cursor.getString(cursor.getColumnIndexOrThrow("bDetail"));
    // Example: category "Food" with detail "lunch" shows "Food, lunch"; a blank detail shows just
    // "Food".
    if (StringUtils.isBlank(detail)) {
      categoryTextView.setText(mTxType.name);
    } else {
      categoryTextView.setText(mTxType.name + ", " + detail);
    }
    // The icon background must be a GradientDrawable, or this cast throws; its fill takes the
    // category color.
    GradientDrawable wrappedDrawable = (GradientDrawable)categoryIcon.getBackground();
    wrappedDrawable.setColor(mTxType.color);
    categoryIcon.setText(mTxType.icon);
    ((IconFontApplier) iconApplier).applyIconFont(categoryIcon);
    // The listener gets this row's position so taps on the icon act on this bill.
    categoryIcon.setOnClickListener(new CheckListener(fragment, position));

    dateTextView.setText(DateUtils.formatFull(date));
    if (isPaid) {
      dateTextView.setPaintFlags(dateTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      categoryTextView.setPaintFlags(categoryTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      dateTextView.setPaintFlags(dateTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
      categoryTextView.setPaintFlags(categoryTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    TextView amountTV = (TextView) v.findViewById(ViewIds.billListRowTextAmt);
    if (isPaid) {
      amountTV.setPaintFlags(amountTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      amountTV.setPaintFlags(amountTV.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }
    long currencyId = cursor.getLong(cursor.getColumnIndexOrThrow("bCurrId"));
    String currencySymbol = getAppComponent().getCurrencyDao().getCurrencySymbol(currencyId);
    AppUtils.setAmountText(amountTV, cursor.getDouble(cursor.getColumnIndexOrThrow("bAmt")), currencySymbol);

    jdn = cursor.getInt(cursor.getColumnIndexOrThrow("bDueDt"));
    LocalDateTime dueDate = DateUtils.fromCompactInt(jdn);
    TextView mDueTV = (TextView) v.findViewById(ViewIds.billListRowTextDue);
    ImageView mPhotoView = (ImageView) v.findViewById(ViewIds.billListRowImagePhoto);
    TextView mPaidTotalTV = (TextView) v.findViewById(ViewIds.billListRowTextPaidTotal);
    long billId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    // The photo icon appears when the bill has at least one attachment.
    if (getAppComponent().getAttachmentDao().countFor(AttachmentType.BILL, billId) > 0) {
      mPhotoView.setVisibility(View.VISIBLE);
    } else {
      mPhotoView.setVisibility(View.GONE);
    }


    // 99999000 marks a bill without a notification
    int alarmDrawable = 0;
    int alarmDs = cursor.getInt(cursor.getColumnIndexOrThrow("bNotifyDs"));
    // Paid bills never show the clock, even when a notification is set.
    if (alarmDs != 99999000 && !isPaid) {
      alarmDrawable = R.drawable.ic_vector_clock_20;
    }
    mDueTV.setCompoundDrawablesWithIntrinsicBounds(alarmDrawable, 0, 0, 0);

    // Once any payment exists, the due line shows the last payment date instead of the due
    // countdown, whether or not the bill is marked paid.
    if (getAppComponent().getBillDao().countPayments(billId) > 0) {
      mPaidTotalTV.setVisibility(View.VISIBLE);
      AppUtils.setAmountText(mPaidTotalTV, AmountUtils.roundAmount(getAppComponent().getBillDao().sumPayments(billId)), currencySymbol);
      date = DateUtils.fromCompactInt(getAppComponent().getBillDao().getLastPaymentDate(billId));
      mDueTV.setText(activity.getString(R.string.bill_payment_last_paid_dt, DateUtils.formatFull(date)));
      mDueTV.setTextColor(ThemeUtils.resolveAttr(activity, R.attr.income_receivable));
    } else {
      mPaidTotalTV.setVisibility(View.GONE);
      // Paid with no payment records: the last-paid text shows the not-exists string.
      if (isPaid) {
        mDueTV.setText(activity.getString(R.string.bill_payment_last_paid_dt, activity.getString(R.string.bill_payment_not_exits)));
        mDueTV.setTextColor(ThemeUtils.resolveAttr(activity, R.attr.income_receivable));
      } else {
        // Days from today to the due date. Example: 5 shows "due in 5", -3 shows "due over 3", -1
        // yesterday, 1 tomorrow and 0 today.
        int difference = DateUtils.daysBetween(today, dueDate);
        String menu = "";
        if (difference > 1) {
          menu = activity.getString(R.string.bill_dueIn, difference);
        } else if (difference < -1) {
          difference = Math.abs(difference);
          menu = activity.getString(R.string.bill_dueOver, difference);
        } else if (difference == -1) {
          menu = activity.getString(R.string.bill_dueNear, activity.getString(R.string.period_yesterday));
        } else if (difference == 1) {
          menu = activity.getString(R.string.bill_dueNear, activity.getString(R.string.tomorrow));
        } else {
          menu = activity.getString(R.string.bill_dueNear, activity.getString(R.string.period_today));
        }
        mDueTV.setText(menu);
        mDueTV.setTextColor(ThemeUtils.resolveAttr(activity, R.attr.textView));
      }
    }

    // start labels generation
    FlexboxLayout flexboxLayout = (FlexboxLayout) v.findViewById(ViewIds.billsListRowLabelsLayout);
    // Chips from a previous bind of this recycled row are removed before new ones are added.
    flexboxLayout.removeAllViews();
    long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    BillDao billDao = getAppComponent().getBillDao();
    Cursor mCursor = billDao.queryLabels(_id);
    List<Label> labels = billDao.getDataService().getSessionModule().getLabelsFromCursor(mCursor, "labLableId");
    if (labels == null || labels.isEmpty()) {
      flexboxLayout.setVisibility(View.GONE);
    } else {
      flexboxLayout.setVisibility(View.VISIBLE);
      Chip chip = null;
      for(Label label : labels) {
        // Each label gets a chip inflated without a parent; the flexbox applies chipLayoutParams
        // when the chip is added.
        chip = (Chip) inflater.inflate(R.layout.single_chip, null).findViewById(ViewIds.single_chip_view);
        chip.setText(label.name);
        chip.setClosable(false);
        chip.setChipBackgroundColor(label.color);
        // Index -1 appends the chip after the existing ones.
        flexboxLayout.addView(chip, -1, chipLayoutParams);
      }
    }
    // end labels generation
  }
}
