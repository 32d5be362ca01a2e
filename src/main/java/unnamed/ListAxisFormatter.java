/*
 * A chart axis formatter that treats the axis value as an index into a list of compact int dates
 * and labels the tick with that date in short form.
 */
package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

import org.joda.time.LocalDateTime;

public class ListAxisFormatter implements IAxisValueFormatter {

    public List<Integer> values;
    public ListAxisFormatter(List<Integer> values)
    {
        this.values = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int dt = 0;
        // The float is truncated toward zero, so 2.7 reads index 2.
        int idx = (int)value;
        try {
            dt = values.get(idx);
            LocalDateTime d = DateUtils.fromCompactInt(dt);
            return DateUtils.formatShortDate(d);
        }
        catch(Exception e) {}
        return "";
    }
}
