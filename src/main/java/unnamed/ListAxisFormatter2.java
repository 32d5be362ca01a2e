/*
 * X-axis formatter that shows the label at the integer index of the axis value, or an empty
 * string.
 */
package unnamed;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ListAxisFormatter2 implements IAxisValueFormatter {

	public List<String> labels;
	
	public ListAxisFormatter2(List<String> labels) {
		this.labels = labels;
	}
	
	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// The cast truncates toward zero, so 2.7 shows labels.get(2) and -0.5 shows labels.get(0).
		int i = (int) value;
		try {
			return labels.get(i);
		}catch (Exception e) {
		}
		return "";
	}

}
