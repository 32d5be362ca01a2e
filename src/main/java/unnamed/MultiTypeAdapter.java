/*
 * RecyclerView adapter over a fixed array of RowBinder items, each choosing its own view type and
 * layout and filling its own row. The constructor builds a map from view type to layout, which
 * onCreateViewHolder uses to inflate rows. Every binder receives the same host, width, height and
 * timestamp when bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class MultiTypeAdapter extends RecyclerView.Adapter {
    public BaseTabActivity host;
    public int viewHeight;
    public int viewWidth;
    public long timestamp;
    public Map<Integer, Integer> layoutByViewType;
    public RowBinder[] items;

    public MultiTypeAdapter(BaseTabActivity host, int width, int height, long timestamp,
                            RowBinder[] items) {
        this.host = host;
        this.viewWidth = width;
        this.viewHeight = height;
        this.timestamp = timestamp;
        this.items = items;
        this.layoutByViewType = new HashMap<>();
        // Items that share a view type share one map entry, and the last such item's layout wins.
        for (RowBinder item : items) {
            this.layoutByViewType.put(item.getItemViewType(), item.getLayoutForItem());
        }
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public int getItemViewType(int position) {
        return this.items[position].getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutByViewType.get(viewType), parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder holder = (ItemHolder) viewHolder;
        int width = this.viewWidth;
        int height = this.viewHeight;
        long timestamp = this.timestamp;
        RowBinder item = this.items[position];
        item.populateData(this.host, width, height, timestamp, holder.view);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public View view;

        public ItemHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
}
