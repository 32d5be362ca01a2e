/*
 * Groups the colours, pie entries and labels for a pie chart.
 */
package unnamed;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class ChartDataHolder {

	public List<Integer> colors;

	public List<PieEntry> entries;

	public List<String> labels;
}
