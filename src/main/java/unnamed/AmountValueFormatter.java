/*
 * Formats chart values with digit grouping and at most one decimal place, so 1234.56 shows as
 * "1,234.6" under a default locale. A zero value gets an empty label.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class AmountValueFormatter implements IValueFormatter {

    public DecimalFormat decimalFormat;
    public AmountValueFormatter() {
        this.decimalFormat = new DecimalFormat("###,###,###,##0.#");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return value==0 ? "" : decimalFormat.format(value);
    }
}
