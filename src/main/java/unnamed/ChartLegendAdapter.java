/*
 * Builds the legend rows of a pie chart. Each row shows an entry's icon, name and amount, all
 * drawn in the color of the entry's TxNode.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

import roboguice.RoboGuice;

public class ChartLegendAdapter extends ArrayAdapter<PieEntry> {
    public IconFontApplier styler;
    
    public ChartLegendAdapter(Context context, List<PieEntry> list) {
        super(context, R.layout.chart_legend_row, ViewIds.chart_legend_cat_name, list);
        // The icon font applier is taken from the injector once for each adapter.
        styler = RoboGuice.getInjector(context).getInstance(IconFontApplier.class);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and writes the item's toString into the name
        // view; the code below then overwrites that text.
        View view = super.getView(position, convertView, parent);
        TextView catIcon = (TextView) view.findViewById(ViewIds.chart_legend_cat_icon);
        TextView catName = (TextView) view.findViewById(ViewIds.chart_legend_cat_name);
        TextView amountText = (TextView) view.findViewById(ViewIds.chart_legend_amount);
        PieEntry piePart = getItem(position);
        // The data of each entry must be a TxNode; any other type fails here with a
        // ClassCastException.
        TxNode txType = (TxNode) piePart.getData();
        styler.applyIconFont(catIcon);
        catIcon.setText(txType.icon);
        catIcon.setTextColor(txType.color);
        catName.setTextColor(txType.color);
        catName.setText(txType.name);
        AppUtils.setAmountText(amountText, piePart.getValue(), null);
        amountText.setTextColor(txType.color);
        return view;
    }
}
