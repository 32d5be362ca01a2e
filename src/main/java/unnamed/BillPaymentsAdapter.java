/*
 * List adapter that shows one bill payment per row: ArrayAdapter inflates bill_payments_row, and
 * getView then fills the date, notes and amount views from the StoredRecord at that position.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class BillPaymentsAdapter extends  ArrayAdapter<StoredRecord> {
    public BillPaymentsAdapter(Context context,
                               List<StoredRecord> payments, String currencyCode) {
        // ArrayAdapter's default getView writes each item's toString into the date view, so
        // getView overwrites that view below.
        super(context, R.layout.bill_payments_row, ViewIds.bill_payment_row_date, payments);
        this.currencyCode = currencyCode;
    }

    /**
     * Read on every getView call, so changing it affects rows drawn after the change.
     */
    public String currencyCode;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter reuses convertView when one is given, so every field is set again on
        // each call.
        View ret = super.getView(position, convertView, parent);

        TextView dtView = (TextView) ret.findViewById(ViewIds.bill_payment_row_date);
        TextView amtView = (TextView) ret.findViewById(ViewIds.bill_payment_row_amount);
        TextView notes = (TextView) ret.findViewById(ViewIds.bill_payment_row_notes);
        StoredRecord storedRecord = getItem(position);
        // The record's count field holds a compact int date, which is decoded and then formatted.
        dtView.setText(DateUtils.formatFull(DateUtils.fromCompactInt(storedRecord.count)));
        notes.setText(storedRecord.label);
        AppUtils.setAmountText(amtView, storedRecord.amount, false, false, currencyCode);

        return ret;
    }
}
