/*
 * List adapter for choosing the startup screen. SimpleAdapter binds each row first, then the row's
 * icon and label are drawn from the IconLabelProvider stored under colItem in that row's map. The
 * row that matches the chooser's current startup screen gets the default-marked label, and the
 * summary text view is hidden on every row.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.vj.bills.StartupScreenChooser;

import java.util.List;
import java.util.Map;

public class StartupScreenAdapter extends SimpleAdapter {

    public final StartupScreenChooser chooser;

    public StartupScreenAdapter(StartupScreenChooser activity, Context context, List data,
                         int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        chooser = activity;
    }

    @SuppressWarnings("all") @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);
        // Each data map must hold an IconLabelProvider under colItem; its icon and label resource
        // ids drive the rest of this method.
        final IconLabelProvider expItem = (IconLabelProvider) ((Map) getItem(position)).get("colItem");

        ImageView imgIcon = (ImageView) view.findViewById(ViewIds.drawerRowImg);
        imgIcon.setImageDrawable(chooser.getResources().getDrawable(expItem.iconResid()));
        imgIcon.setVisibility(View.VISIBLE);

        TextView txtName = (TextView)view.findViewById(ViewIds.drawerRowTextName);
        String label = chooser.getString(expItem.lableResid());
        IconLabelProvider curScreen = chooser.startupStore.getValue();
        // The current screen is matched by label resource id, not by identity; with no stored
        // screen, every row shows the plain label.
        if (curScreen !=null && curScreen.lableResid()==expItem.lableResid()) {
            txtName.setText(chooser.getString(R.string.startup_screen_label_default, label));
        } else {
            txtName.setText(label);
        }
        TextView summary = (TextView)view.findViewById(ViewIds.drawerRowTextColor);
        summary.setVisibility(View.GONE);

        return(view);
    }
}
