/*
 * Edits a single label's name and color. onCreateView restores a saved label or loads one by
 * itemId, or builds a new one with id -1. initViews starts the color load, and its onLoaded
 * callback fills the spinner and the name field. saveLabel validates the name, then inserts or
 * updates through the session module and confirms with a toast.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

public class LabelDetailFragment extends BaseFragment {

    public EditText nameField;
    public Spinner colorSpinner;

    @Inject
    public IconFontApplier colorsPresenter;
    public ColorSwatchAdapter colorAdapter;
    public Label label;
	public TextView iconView;
    /**
     * Supplies the color array used by populateColors. onLoaded is what fills the form here, since
     * onCreateView passes populate as false.
     */
    public ThemeLoadTask colorsCallback = new ThemeLoadTask() {
        @Override
        public void onLoaded() {
            populateColors();
        }

        @Override
        public void onFailed() {
            AppUtils.showToast(getActivity(), "Error while loading Colors..!", Toast.LENGTH_SHORT);
        }
    };

    public static BaseTabActivity hostOf(LabelDetailFragment fragment) {
        return fragment.getHostActivity();
    }

    /**
     * Stores the id under the item_id argument key.
     */
    public static LabelDetailFragment newInstance(long id) {
        Bundle arguments = new Bundle();
        arguments.putLong("item_id", id);
        LabelDetailFragment fragment = new LabelDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.label_detail_frag;
    }

    /**
     * Populates the color spinner entries and the name field.
     */
    public void populateColors() {
        colorAdapter = new ColorSwatchAdapter(getActivity(), colorsCallback.colors);
        colorSpinner.setAdapter(colorAdapter);
        // If the label's color is not among the loaded colors, a random position is chosen; for 12
        // colors, the bounds passed to AmountUtils.randomInt are 0 and 11.
        int index = colorAdapter.getPosition(label.color);
        if (index < 0) {
            index = AmountUtils.randomInt(0, colorsCallback.colors.length - 1);
        }
        colorSpinner.setSelection(index);
        nameField.setText(label.name);
    }

    /**
     * @return false on errors
     */
    public boolean saveLabel() {
        boolean isValid = true;
        label.name = nameField.getText().toString();
        // The color is read from the spinner's current position, so populateColors must already
        // have set colorAdapter.
        label.color = colorAdapter.getItem(colorSpinner.getSelectedItemPosition());

        // A blank name is rejected with an error on the field, and nothing is saved.
        if (StringUtils.isBlank(label.name)) {
            nameField.setError(getString(R.string.label_name_err));
            nameField.requestFocus();
            isValid = false;
        } else {
            nameField.setError(null);
        }
        if (!isValid) {
            return false;
        }

        // Ids below 1 mark a new label. insertLabel's returned id is stored back, so a second save
        // updates the label instead of inserting it again.
        if (label.id < 1) {
            label.id = getHostActivity().getComponent().getSessionModule().insertLabel(label, getHostActivity().getCurrentId());
        } else {
            getHostActivity().getComponent().getSessionModule().updateLabel(label);
        }

        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.label_saved), Toast.LENGTH_SHORT);
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored label makes loadLabel skip the database lookup.
            label = (Label) savedInstanceState.getSerializable("label");
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // populate is false here; the form is filled later by colorsCallback.onLoaded once the
        // colors arrive.
        loadLabel(itemId, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("label", label);
    }

    public void loadLabel(long ident, boolean populate) {
        // Loads only when no label is held, so a restored or already loaded label is kept.
        if (label == null) {
            ContactDataDao dao = getHostActivity().getComponent().getSessionModule();
            if (ident > 0) {
                label = dao.getLabel(ident);
            } else {
                label = new Label(-1, "");
                label.color = 0;
            }
        }
        if (populate) {
            populateColors();
        }
    }

	@Override
	public void initViews() {
		iconView = findView(ViewIds.label_detail_frag_icon, iconView);
		colorsPresenter.applyIconFont(iconView);
		nameField = findView(ViewIds.labelDetailTextName, nameField);
		colorSpinner = findView(ViewIds.labelDetailSpinnerColor, colorSpinner);
		// Starts the color load only after the views it fills have been found.
		colorsCallback.execute(getActivity());
	}

}
