/*
 * A RecyclerView adapter over a fixed array of ChartItem rows. Each row shows an optional tinted
 * icon, a label and info text. onCreateViewHolder inflates the row layout into a ChartViewHolder,
 * and onBindViewHolder picks the item by position and hands both to bindChart. A tap anywhere on a
 * row calls that item's onClicked with the activity. The array is used as given, so its length is
 * the item count.
 */
package unnamed;
import androidx.core.content.ContextCompat;

import com.vj.moneya.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ChartsAdapter extends RecyclerView.Adapter {

    public ChartItem[] items;
    public BaseTabActivity activity;

    public ChartsAdapter(BaseTabActivity activity, ChartItem[] items)
    {
        this.activity = activity;
        this.items = items;
    }

    public class ChartViewHolder extends RecyclerView.ViewHolder {

        public View rowView;
        public ChartViewHolder(View v) {
            super(v);
            rowView = v;
        }
    }

    /**
     * Child views are looked up on every bind. The icon is explicitly hidden when it is not
     * wanted, and the click listener is replaced each time. Together these keep a recycled row
     * from showing the previous item's icon or acting for the previous item.
     */
    public final void bindChart(BaseTabActivity activity, View view, final ChartItem item) {

        LinearLayout layout = (LinearLayout)view.findViewById(ViewIds.bill_reports_charts_layout);

        ImageView icon = (ImageView)view.findViewById(ViewIds.bill_reports_charts_image);
        TextView categoryView = (TextView)view.findViewById(ViewIds.bill_reports_charts_label);
        TextView summaryView = (TextView)view.findViewById(ViewIds.bill_reports_charts_info);

        ImageView imageView = icon;
        if (item.shouldDisplayIcon()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(item.getIconResId());
            // getIconBackgroundColor returns a colour resource id, which ContextCompat resolves
            // before it is applied as a tint.
            imageView.setColorFilter(ContextCompat.getColor(activity, item.getIconBackgroundColor()));
        }
        else {
            imageView.setVisibility(View.GONE);
        }

        categoryView.setText(item.getLabel(activity));
        summaryView.setText(item.getInfo(activity));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.onClicked(activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {

        // The cast holds because onCreateViewHolder only ever returns ChartViewHolder.
        ChartViewHolder chartViewHolder = (ChartViewHolder) holder;

        final ChartItem  item = items[position];
        bindChart(activity, chartViewHolder.rowView, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                              int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bill_reports_charts_row, viewGroup, false);

        ChartViewHolder viewHolder = new ChartViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any recycled row can be rebound to any position.
        return 1;
    }

}
