package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a line chart: one entry list, colour and label per line, and the yyyyMMdd day of each
 * x index. A new object already holds one empty line.
 */
public class ChartData2 {
    public final List<List<Entry>> entries = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
    public final List<Integer> dates = new ArrayList<>();

    public ChartData2() {
        entries.add(new ArrayList<Entry>());
    }
}
