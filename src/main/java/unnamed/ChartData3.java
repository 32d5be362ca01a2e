package unnamed;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Consolidated chart data
 */
public class ChartData3 {
    // Common to both graphs
    public List<String> categoryNames;
    /**
     * No list is created here; each field stays null until assigned.
     */
    public List<Integer> colors;
    public List<BarEntry> expenseEntries;
    public List<BarEntry> incomeEntries;
}
