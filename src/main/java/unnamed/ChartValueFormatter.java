/*
 * Formats axis floats with grouped thousands and at most one decimal, so 1234.56 becomes
 * "1,234.6".
 */
package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Y-axis amount labels, grouped with at most one decimal.
 */
public class ChartValueFormatter implements IAxisValueFormatter {
    /**
     * The trailing # drops a zero decimal, so 5.0 shows as "5".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.#");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return decimalFormat.format(value);
    }
}
