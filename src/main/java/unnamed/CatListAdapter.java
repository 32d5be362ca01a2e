/*
 * Binds category tree nodes to list rows. Each row shows an icon swatch, a system marker, the name
 * and a per-category message from the bill DAO. It then shows either a child marker or the parent
 * and action indicators. The constructor reads the default and special category ids once from the
 * parent activity's component, so rows compare against those values until a new adapter is built.
 * Each bind also queries the DAO and, for top-level rows, reads the session module's subcategory
 * count and the activity's checked ids and picker mode.
 */
package unnamed;

import com.vj.moneya.R;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vj.bills.ui.categories.CatListActivity;
import com.vj.bills.ui.categories.CatListFragment;

import java.util.List;

public final class CatListAdapter extends ListAdapterBase {
    /**
     * Rows whose node id equals either of these ids show the system marker.
     */
    public long defaultCatId, selectedCatId;
    public IconFontApplier styler;

    public CatListAdapter(CatListFragment frag, CatListActivity parent,
                          List<TxNode> categories, IconFontApplier styler) {
        super(frag, R.layout.cat_list_row, ViewIds.catListRowTextName, categories);
        this.defaultCatId = parent.getComponent().getDefaultCategoryId();
        this.selectedCatId = parent.getComponent().getSpecialCategoryId();
        this.styler = styler;

    }

    public static BaseTabActivity getActivity(CatListAdapter adapter) {
        return adapter.activity;
    }

    @Override
    public void bindView(int position, View v, Object item) {
        TxNode node = (TxNode) item;

        // Bind the list view
        TextView tvIcon = (TextView) v.findViewById(ViewIds.catListRowTextColor);
        ((IconFontApplier) styler).applyIconFont(tvIcon);

        tvIcon.setText(node.icon);
        ((GradientDrawable) tvIcon.getBackground()).setColor(node.color);

        // The icon click is keyed by position, not by node id, so it acts on whatever node
        // currently sits at that index.
        tvIcon.setOnClickListener(new RowClickListener(owner, position));

        TextView tvSys = (TextView) v.findViewById(ViewIds.catListRowTextSystem);
        // Every visibility below is set on both branches, so a view bound before keeps no leftover
        // state from its earlier row.
        if( node.id == defaultCatId || node.id == selectedCatId){
            tvSys.setVisibility(View.VISIBLE);
        }else {
            tvSys.setVisibility(View.GONE);
        }

        TextView tvName = (TextView) v
                .findViewById(ViewIds.catListRowTextName);
        tvName.setText(node.name);

        // Third column.
        TextView tvEntries = (TextView) v
                .findViewById(ViewIds.catListRowTextEntries);
        String entries = activity.getComponent().getBillDao().getCategoryMessage(
                activity, node.id);
        if (StringUtils.isBlank(entries)) {
            tvEntries.setVisibility(View.GONE);
        } else {
            tvEntries.setVisibility(View.VISIBLE);
            tvEntries.setText(entries);
        }

        // Fourth column.
        TextView tvChild = (TextView) v.findViewById(ViewIds.catListRowImageChild);
        TextView tvEdit = (TextView) v.findViewById(ViewIds.catListRowImageEdit);
        ImageView ivParent = (ImageView) v.findViewById(ViewIds.catListRowImageParent);

        // A positive parentId marks a child row, which shows only the child marker.
        boolean isChild = node.parentId > 0;

        if (isChild) {
            tvChild.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            ivParent.setVisibility(View.GONE);
        } else {

            // The parent indicator needs subcategories to be enabled and at least one subcategory
            // for this node; otherwise it is hidden.
            if (((AppSettings)
                    ((CatListActivity) activity)
                            .getHelper()).isSubcategoriesEnabled()) {
                if (activity.getComponent().getSessionModule().countSubCategories(node.id) > 0) {
                    ivParent.setVisibility(View.VISIBLE);
                } else {
                    ivParent.setVisibility(View.GONE);
                }
            } else {
                ivParent.setVisibility(View.GONE);
            }

            tvChild.setVisibility(View.GONE);

            // Only a checked category shows the action text. In picker mode it reads as selecting,
            // with a done icon; otherwise it reads as detail, with an edit icon, drawn on the
            // right side.
            if (((CatListActivity) activity)
                    .getCheckedCatIds().contains(node.id)) {
                tvEdit.setVisibility(View.VISIBLE);

                int imgId;

                if (((CatListActivity) activity)
                        .isPickerMode()) { // done
                    imgId = R.drawable.ic_vector_done;
                    tvEdit.setText(R.string.cat_select_a_cat);
                } else { // edit or detail
                    imgId = R.drawable.ic_vector_edit;
                    tvEdit.setText(R.string.cat_detail);
                }

                tvEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        imgId, 0);
            } else {
                tvEdit.setVisibility(View.GONE);
            }

            // The listener is attached even when tvEdit is hidden.
            tvEdit.setOnClickListener(new CategoryClickListener(
                    this, node));
        }

    }


}
