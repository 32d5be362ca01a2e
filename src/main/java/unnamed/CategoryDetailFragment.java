/*
 * Edit screen for one category: loads it by id, or builds a new one with a generated code and a
 * random icon, then fills name, code, colour spinner, icon, notes and an optional parent category.
 * onCreateView restores or loads the category without showing it, initViews starts the colour
 * loader, and the loader's onLoaded fills the views, because populating needs the loaded colours
 * and the colour adapter. The parent switch checked means top level; unchecking reveals the parent
 * picker, whose choice comes back through onItemSelected2. Saving validates the fields in order
 * and inserts or updates the row; deletion goes through a confirmation dialog.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.vj.app.contract.DataChangeObserver;
import com.vj.app.exception.MaxCategoriesException;
import com.vj.bills.ui.frag.NotesFragment;
import com.vj.cats.common.exception.NoDataException;

import javax.inject.Inject;

/**
 * A fragment for add/edit/delete of Category. based on a bundle argument.
 */
public class CategoryDetailFragment extends BaseFragment
		implements View.OnClickListener, View.OnTouchListener, ItemSelectionListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	public TxNode category;

	@Inject
	public AppComponent2 dataService;

	@Inject
	public ValueHolder settings;

	public EditText nameInput;

	public EditText codeInput;

	public TextView iconView, iconLabel;

	public Spinner colorSpinner;

	public ColorSwatchAdapter colorAdapter;

	// Parent category input and the button that opens the picker
	public EditText parentInput;

	public ImageView parentIcon;

	/**
	 * Views are filled only when the colours have loaded; setIconText and saveCategory read
	 * colorAdapter, which exists only after that.
	 */
	public ThemeLoadTask colorLoader = new ThemeLoadTask() {

		@Override
		public void onFailed() {
			AppUtils.showToast(getActivity(), "Error while loading Colors..!", Toast.LENGTH_SHORT);
		}

		@Override
		public void onLoaded() {
			populateViews();
		}
	};

	/**
	 * Kept so a repeat click on the icon can close the open dialog first and the grid click can
	 * close it.
	 */
	public AlertDialog iconDialog = null;

	public LinearLayout parentLayout;

	public NotesFragment notesFragment;

	public Switch parentSwitch;

	@Inject
	public IconFontApplier iconBinder;

	/**
	 * The id is stored under "item_id"; 0 or below makes loadCategory build a new category.
	 */
	public static CategoryDetailFragment newInstance(long catId) {
		Bundle b = new Bundle();
		b.putLong("item_id", catId);
		CategoryDetailFragment f = new CategoryDetailFragment();
		f.setArguments(b);
		return f;
	}

	public void loadCategory(long catId, boolean popoulate) {
		// A category restored from saved state is kept, so unsaved edits survive recreation.
		if (this.category == null) {
			ContactDataDao db = getHostActivity().getComponent().getSessionModule();
			if (catId > 0) {
				this.category = db.getCategory(catId);
			} else {
				this.category = new TxNode(null, 0);
				this.category.code = ContactDataDao.generateCategoryCode(
						db.database, this.dataService.getAccountId(),
						-1);

				// Pick a random icon for a new category
				String[] iconNames = this.colorLoader.iconNames;
				// When the icon names are not loaded yet the new category gets a null icon.
				int idx = iconNames == null ? -1 : this.colorLoader.random.nextInt(iconNames.length);
				this.category.icon = idx != -1 ? this.colorLoader.iconNames[idx] : null;
			}
		}
		if (popoulate) {
			populateViews();
		}
	}

	@Override
	public void initViews() {
		this.nameInput = findView(ViewIds.catDetailTextName, this.nameInput);
		this.notesFragment = findFragment(ViewIds.fragment_notes, NotesFragment.class);
		this.codeInput = findView(ViewIds.catDetailTextCode, this.codeInput);
		this.colorSpinner = findView(ViewIds.catDetailSpinnerColor, this.colorSpinner);
		this.colorSpinner.setOnItemSelectedListener(this);

		this.iconView = findView(ViewIds.catDetailTextIcon, this.iconView);
		this.iconLabel = findView(ViewIds.catDetailTextIconLabel, this.iconLabel);

		this.iconView.setOnClickListener(this);
		this.iconLabel.setOnClickListener(this);

		// Runs asynchronously; the views are populated from onLoaded.
		this.colorLoader.execute(new Context[]{getActivity()});

		this.parentSwitch = findView(ViewIds.catDetailSwitchParent, this.parentSwitch);

		this.parentLayout = findView(ViewIds.catDetailLayoutParent, this.parentLayout);
		this.parentInput = findView(ViewIds.catDetailSpinnerParentCat, this.parentInput);
		this.parentIcon = findView(ViewIds.catDetailImageViewParentCat, this.parentIcon);

		this.parentInput.setOnTouchListener(this);
		this.parentIcon.setOnClickListener(this);

		new SwitchChangeListener(this.parentSwitch) {
			@Override
			public void onUserChanged(CompoundButton arg0, boolean isChecked) {
				// Unchecked means the category is not top level, so the parent row is shown;
				// checked hides it.
				CategoryDetailFragment.setParentVisible(CategoryDetailFragment.this, !isChecked);
			}
		};

	}

	@Override
	public int getLayoutId() {
		return R.layout.cat_detail_fragment;
	}

	/**
	 * The default and special categories keep their name and cannot be deleted.
	 */
	public final boolean isSystemCategory() {
		return this.category.id == getHostActivity().getComponent().getDefaultCategoryId()
				|| this.category.id == getHostActivity().getComponent().getSpecialCategoryId();
	}

	/**
	 * Builds parallel label and id arrays from every category, preselecting the current parent;
	 * this fragment is passed as the listener that receives the choice.
	 */
	public final void showParentPicker() {
		Cursor cursor = this.dataService.getSessionModule().queryCategories();
		boolean hasRow = cursor.moveToFirst();
		String[] labels = new String[cursor.getCount()];
		long[] ids = new long[cursor.getCount()];
		int i = 0, selected = -1;
		while (hasRow) {
			ids[i] = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			labels[i] = cursor.getString(cursor.getColumnIndexOrThrow("catName"));
			// With no parent set, selected stays -1 and nothing is preselected.
			if (this.category.parentId > 0 && ids[i] == this.category.parentId) {
				selected = i;
			}
			i++;
			hasRow = cursor.moveToNext();
		}
		cursor.close();

		AppUtils.showPicker(getHostActivity(), this, R.string.cat_select_a_cat, labels, ids, selected);
	}

	public void populateViews() {
		this.colorAdapter = new ColorSwatchAdapter(getActivity(), this.colorLoader.colors);
		this.colorSpinner.setAdapter(this.colorAdapter);

		// A colour missing from the loaded list gives a negative position, so a random one is
		// chosen instead.
		int position = this.colorAdapter.getPosition(this.category.color);
		if (position < 0) {
			// color not in the list
			position = AmountUtils.randomInt(0, this.colorLoader.colors.length - 1);
		}
		this.colorSpinner.setSelection(position);
		// The spinner selection is set before setIconText because it colours the icon with the
		// selected swatch.
		this.iconBinder.applyIconFont(this.iconView);
		setIconText(this.category.icon);

		// Reapplies the current parent id to fill the parent field's text, or the prompt when
		// there is none.
		onItemSelected2(-1, this.category.parentId);

		boolean showParent = this.category.parentId > 0;
		if (showParent) {
			this.parentLayout.setVisibility(View.VISIBLE);
		} else {
			this.parentLayout.setVisibility(View.GONE);
		}

		this.nameInput.setText(this.category.name);
		this.nameInput.setEnabled(!isSystemCategory());

		this.notesFragment.setNotesText(this.category.description);

		this.codeInput.setText(this.category.code);
		// Checked means top level, i.e. parentId below 1.
		this.parentSwitch.setChecked(this.category.parentId < 1);

		// A saved top level category with subcategories must stay top level
		if (this.category.id > 0 && this.category.parentId < 1) {
			int count = getHostActivity().getComponent().getSessionModule().countSubCategories(this.category.id);
			// The switch is locked only when the category already has subcategories.
			this.parentSwitch.setEnabled(count < 1);
		}

		if (!((AppSettings) this.settings).isSubcategoriesEnabled()) {
			this.parentSwitch.setVisibility(View.GONE);
			this.parentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the inputs into the category, then checks in order: name not blank, not its own
	 * parent, parent chosen when not top level, code not blank and unused; the first failure marks
	 * its field and returns false.
	 */
	public boolean saveCategory() {
		boolean error = false;
		// Populate values
		this.category.name = this.nameInput.getText().toString();
		this.category.color = this.colorAdapter.getItem(this.colorSpinner.getSelectedItemPosition()).intValue();
		this.category.icon = this.iconView.getText().toString();
		this.category.description = this.notesFragment.getNotesText();
		this.category.code = this.codeInput.getText().toString();

		// Top level wins over any parent chosen earlier.
		if (this.parentSwitch.isChecked()) {
			this.category.parentId = 0;
		}

		if (StringUtils.isBlank(this.category.name)) {
			error = true;
			this.nameInput.setError(getString(R.string.cat_name_empty));
			this.nameInput.requestFocus();
		} else if (!this.parentSwitch.isChecked() && this.category.parentId > 0
				&& this.category.id == this.category.parentId) {

			error = true;
			AppUtils.showMessage(
					getHostActivity(), getString(R.string.cat_error_selfparent), getString(R.string.error));
			this.parentInput.requestFocus();
		} else if (!this.parentSwitch.isChecked() && this.category.parentId < 1) {
			error = true;
			this.parentInput.setError(getString(R.string.cat_select_a_cat));
			this.parentInput.requestFocus();
		}
		// Check if Category code is already in use
		else if (StringUtils.isBlank(this.category.code)) {
			error = true;
			this.codeInput.setError(getString(R.string.cat_code_empty_err));
		} else {
			long existingId = this.dataService.getSessionModule().getCategoryIdByCode(
					this.dataService.getAccountId(), this.category.code);
			// Editing id 5: an owner id of 5 or 0 is fine, 8 is a clash; for a new category any
			// positive owner id is a clash.
			if (this.category.id > 0 ? existingId != this.category.id && existingId > 0 : existingId > 0) {
				this.codeInput.setError(getString(R.string.cat_code_existing_err));
				error = true;
			} else {
				this.codeInput.setError(null);
			}
		}

		if (error) {
			return false;
		}

		// New categories get the inserted row's id; reaching the category limit shows an error and
		// reports failure.
		if (this.category.id < 1) {
			try {
				this.category.id = getHostActivity().getComponent().getSessionModule()
						.insertCategory(this.category, getHostActivity().getCurrentId());
				AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.cat_added), Toast.LENGTH_SHORT);
			} catch (MaxCategoriesException e) {
				ErrorToaster.show(getHostActivity(), R.string.error_max_cats_exceeded);
				return false;
			}

		} else {
			ContactDataDao db = getHostActivity().getComponent().getSessionModule();
			ContentValues values = db.categoryToValues(this.category,
					this.dataService.getAccountId());
			// Existing rows are updated directly, e.g. where "_id = 5", and observers are told
			// only when a row actually changed.
			String where = TextBuilders.newBuilderOf("_id = ").append(this.category.id).toString();
			long affected = db.database.update("category", values, where, null);
			if (affected > 0) {

				((DataChangeNotifier) db.dataChangeObserver).notifyChange(DataChangeObserver.EventType.CATEGORY,
						DataChangeObserver.Operation.Update, this.category, this.category);
			}
			Boolean.valueOf(affected > 0);
			AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.cat_saved), Toast.LENGTH_SHORT);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 7 belong to the notes fragment
		if (requestCode == 7) {
			this.notesFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.parentIcon) {
			this.showParentPicker();
		} else if (v == this.iconView || v == this.iconLabel) {
			if (this.iconDialog != null) {
				this.iconDialog.cancel();
				this.iconDialog = null;
			}
			GridView grid = new GridView(getActivity());
			// A five-column grid of icons; a tap arrives in onItemClick.
			grid.setNumColumns(5);
			grid.setOnItemClickListener(this);
			grid.setAdapter(new SampleTextAdapter(getActivity(),
					this.colorLoader.getIconNames(), this.iconBinder));
			this.iconDialog = new AlertDialog.Builder(getActivity()).setView(grid).setTitle(R.string.cat_icon).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.category = (TxNode) savedInstanceState.getSerializable("category");
		}
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Loads without populating because the views are not ready; populateViews runs later from
		// the colour loader.
		loadCategory(itemId, false);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes the loader's icon names.
		setIconText(this.colorLoader.iconNames[position]);
		this.iconDialog.cancel();
		this.iconDialog = null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reapplies the current icon so it takes the newly selected colour.
		setIconText(this.iconView.getText().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreateView can restore unsaved edits.
		outState.putSerializable("category", this.category);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Opens the picker on finger up; returning false lets the touch still reach the text
		// field.
		if (v == this.parentInput && event != null && event.getAction() == MotionEvent.ACTION_UP) {
			this.showParentPicker();
		}
		return false;
	}

	/**
	 * Unsaved and system categories are rejected before any dialog; the listener is notified only
	 * when the delete returns a result, and NoDataException is swallowed.
	 */
	public void confirmDelete(final CompletionListener listener) {
		if (this.category.id < 1) {
			AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.cat_delete_unsaved), Toast.LENGTH_SHORT);
			return;
		} else if (isSystemCategory()) {
			AppUtils.showMessage(getHostActivity(), getString(R.string.cat_system_delete_err), null);
			return;
		}

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (getHostActivity().getComponent().getSessionModule()
							.deleteCategory(CategoryDetailFragment.this.category.id, getHostActivity().getComponent()) != null) {
						AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.cat_deleted),
								Toast.LENGTH_SHORT);
						listener.onComplete();
					} else {
						AppUtils.showMessage(getHostActivity(), getString(R.string.cat_delete_unsaved), null);
					}
				} catch (NoDataException e) {
					// ignored
				}

			}
		};
		AppUtils.showConfirmDialog(getHostActivity(), clickListener, getString(R.string.cat_delete_warn));
	}

	@Override
	public void onItemSelected2(int position, long id) {
		// populateViews passes position -1; any id of 0 or below shows the prompt text instead of
		// a parent name.
		this.category.parentId = id;

		if (id > 0) {
			TxNode parent = this.dataService.getSessionModule().getCategory(id);
			this.parentInput.setText(parent.name);
		} else {
			this.parentInput.setText(R.string.cat_select_a_cat);
		}
		this.parentInput.setError(null);
	}

	public void setIconText(String icon) {
		this.iconView.setText(icon);
		// Needs colorAdapter and a selected spinner item, so it works only after the colours have
		// loaded.
		int color = this.colorAdapter.getItem(this.colorSpinner.getSelectedItemPosition()).intValue();
		this.iconView.setTextColor(color);
	}

	public static void setParentVisible(CategoryDetailFragment categoryDetailFragment, boolean b) {
		// True shows the parent row, false hides it.
		if (b) {
			categoryDetailFragment.parentLayout.setVisibility(View.VISIBLE);
		} else {
			categoryDetailFragment.parentLayout.setVisibility(View.GONE);
		}
	}
}
