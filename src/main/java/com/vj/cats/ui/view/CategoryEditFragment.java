/*
 * Category picker field. Touching the text opens CatListActivity, and the details button opens a
 * category detail screen; both go through startForResult, which launches from the parent fragment,
 * else the activity, else this fragment. The chosen id is kept in categoryId and shown by
 * setCategory from the session module's category data. The pending flag blocks a second picker
 * launch until a RESULT_OK reply or onCategoryPicked clears it.
 */
package com.vj.cats.ui.view;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vj.bills.ui.categories.CatListActivity;

import javax.inject.Inject;

import unnamed.AppManifest;
import unnamed.BaseFragment;
import unnamed.AppComponent2;
import unnamed.MoneyNavigator;
import unnamed.TxNode;
import unnamed.ViewIds;

public class CategoryEditFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

    public ImageView iconView, detailsButton;
    public EditText categoryText;
    public long categoryId;
    @Inject public AppComponent2 categoryRepository;
    @Inject public AppManifest detailsActivityProvider;

    public boolean pending = false;

    /**
     * Replies go to whichever launcher is chosen here, so they reach this fragment's
     * onActivityResult only if that caller passes them on.
     */
    public final void startForResult(Intent intent, int code) {
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, code);
        } else if (getActivity() != null) {
            getActivity().startActivityForResult(intent, code);

        } else {
            startActivityForResult(intent, code);
        }
    }

    public void onCategoryPicked(long catId) {
        setCategory(catId);
        pending = false;
    }

    /**
     * For catId > 0 the category's parentId is looked up as its parent; with parent "Food" and
     * child "Lunch" the text is "Food: Lunch". Otherwise the field is cleared, the hint is shown
     * and the details button is hidden.
     */
    public void setCategory(long catId) {
        categoryId = catId;
        if (catId > 0) {
            String category = "";
            // A positive id must name an existing category, because cat's fields are read without
            // a null check.
            final TxNode cat = categoryRepository.getSessionModule().getCategory(catId);
            // Only the immediate parent's name is added, so deeper nesting still shows just
            // "Parent: Child".
            final TxNode parent = categoryRepository.getSessionModule().getCategory(cat.parentId);
            if (parent != null) {
                category = parent.name + ": " + cat.name;
            } else {
                category = cat.name;
            }
            categoryText.setText(category);
            detailsButton.setVisibility(View.VISIBLE);
            applyColor(cat);

        } else {
            categoryText.setHint(R.string.cat_select_a_cat);
            categoryText.setText("");
            detailsButton.setVisibility(View.GONE);
        }
        categoryText.setError(null);
    }

    @Override
    public void initViews() {
        categoryText = findView(ViewIds.cat_date_edittext_category, categoryText);
        categoryText.setOnTouchListener(this);
        iconView = findView(ViewIds.cat_edit_frag_icon, iconView);
        detailsButton = findView(ViewIds.cat_edit_frag_details, detailsButton);
        detailsButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.details_category_frag;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public boolean validate() {
        // Any id below 1, such as the -1 default read from a picker reply without an id, counts as
        // no selection.
        if (categoryId < 1L) {
            categoryText.setError(getString(R.string.cat_select_a_cat));
            categoryText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        pending = false;
        // 41 is the picker reply carrying selectedCatId. 510 is the details screen, after which
        // the same id is shown again so the text and tint are rebuilt from current data.
        if (requestCode == 41) {
            long selectedCatId = data.getLongExtra("selectedCatId", -1L);
            setCategory(selectedCatId);

        } else if (requestCode == 510) {
            setCategory(getCategoryId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == categoryText) {
            // pending stops repeated touches from stacking several picker activities before the
            // first one returns.
            if (pending) {
                return;
            }
            pending = true;
            Intent i = new Intent(getActivity(), CatListActivity.class);
            i.putExtra("lsdjlksflwejflkdsm12", true);
            i.putExtra("selectedCatId", getCategoryId());
            startForResult(i, 41);

        } else if (v == detailsButton) {
            Intent intent = new Intent(getActivity(), ((MoneyNavigator) detailsActivityProvider).getCatDetailClass());
            intent.putExtra("item_id", getCategoryId());
            intent.putExtra("hideDelete", true);
            startForResult(intent, 510);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is consumed and turned into a click; other actions return false and are
        // left to the view's own handling.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        onClick(v);
        return true;
    }

    /**
     * cat.color is used as the tint colour. Any exception is ignored, leaving the previous tint.
     */
    public void applyColor(TxNode cat) {
        try {
            detailsButton.setColorFilter(cat.color, PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            // ignore
        }
    }
}
