/*
 * Shows each string in the sample_text view of the sample_text_grid layout, and applies the icon
 * font to that text view after the base adapter fills the row. Styling runs on every getView call,
 * so recycled rows are styled again as well.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SampleTextAdapter extends ArrayAdapter<String> {

    public IconFontApplier styler;

    public SampleTextAdapter(Context context , String[] items, IconFontApplier styler) {
        super(context, R.layout.sample_text_grid, R.id.sample_text, items);

        this.styler = styler;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView =super.getView(position, convertView, parent);


       TextView view =  (TextView) itemView.findViewById(R.id.sample_text);

        styler.applyIconFont(view);

        return itemView;

    }
}
