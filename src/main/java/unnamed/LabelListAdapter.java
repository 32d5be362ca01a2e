/*
 * Fills label list rows. Each row has a color swatch drawn with the icon font in the label's
 * color, which reacts to taps for that row, plus the label's name and an entry count message from
 * the bill store. The base class gets the row layout and the name view id.
 */
package unnamed;

import com.vj.moneya.R;
import android.view.View;
import android.widget.TextView;

import com.vj.bills.ui.labels.LabelListFragment;

import java.util.List;

public class LabelListAdapter extends ListAdapterBase {
    public IconFontApplier colorHelper;

    public LabelListAdapter(LabelListFragment fragment, List<Label> labels, IconFontApplier colorHelper) {
        super(fragment, R.layout.label_list_row, ViewIds.labelListRowTextName, labels);
        this.colorHelper = colorHelper;
    }

    @Override
    public void bindView(int position, View view, Object item) {
        Label label = (Label) item;

        // Color
        TextView colorText = (TextView) view.findViewById(ViewIds.labelListRowTextColor);
        // The icon font has to be applied before the swatch glyph can show, and setTextColor then
        // tints it with the label's color.
        colorHelper.applyIconFont(colorText);

        colorText.setTextColor(label.color);
        // A new listener is made on each bind, because a recycled row view can show a different
        // position.
        colorText.setOnClickListener(new RowClickListener(owner, position));

        // Name
        TextView nameText = (TextView) view.findViewById(ViewIds.labelListRowTextName);
        nameText.setText(label.name);

        // Entries
        TextView entriesText = (TextView) view.findViewById(ViewIds.labelListRowTextEntries);
        // The message is fetched on every bind, so each row shown runs one lookup by label id.
        String entriesMessage = activity.getComponent().getBillDao().labelCountMessage(activity, label.id);

        if (StringUtils.isBlank(entriesMessage)) {
            // A blank message hides the line entirely. The next branch shows it again, because
            // recycled views keep their old visibility.
            entriesText.setVisibility(View.GONE);
        } else {
            entriesText.setVisibility(View.VISIBLE);
            entriesText.setText(entriesMessage);

        }
    }
}
