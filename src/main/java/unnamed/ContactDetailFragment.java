/*
 * Edits one contact: its name, color, notes, two phones, two emails, address and group
 * memberships. When the view is created, the contact is restored from saved state, or loaded by
 * id, or created blank when the id is not positive. populateFields then copies it into the
 * widgets, and it needs the colors loaded by loadTask. Group membership is edited through a
 * multi-choice dialog and shown as closable chips whose layout positions map back to group ids.
 * saveContact copies the widgets back, checks the name and inserts or updates the row, while
 * confirmDelete refuses unsaved or in-use contacts before asking for confirmation.
 */
package unnamed;

import com.vj.moneya.R;
import com.robertlevonyan.views.chip.OnCloseClickListener;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.ui.contacts.ContactEmailFragment;
import com.vj.bills.ui.contacts.ContactPhoneFragment;
import com.vj.bills.ui.frag.NotesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ContactDetailFragment extends BaseFragment implements View.OnClickListener, MultiChoiceDialog.Callback, OnCloseClickListener {
	
	/**
	 * The contact being edited; it is put in instance state so that edits survive recreation, and
	 * the field and group methods read it.
	 */
	public Account contact;
    public EditText nameEdit;
	public ContactPhoneFragment phone1Fragment;
	public Spinner colorSpinner;
	/**
	 * Maps a chip's position in groupsLayout to its group id; showGroupChips fills it and
	 * onCloseClick reads it.
	 */
	public Map<Integer, Long> chipGroupIds = new HashMap<>();
	/**
	 * Started in initViews; its colors array feeds the color spinner in populateFields, so
	 * populateFields needs that array to be loaded.
	 */
	public ColorsLoadCallback loadTask;
	public ColorSwatchAdapter colorAdapter;
	public ContactPhoneFragment phone2Fragment;
	public ContactEmailFragment email1Fragment;
	public ContactEmailFragment email2Fragment;
	public NotesFragment notesFragment;
	public EditText addressEdit;
	public TextView groupsText;
	public TextView groupsTitle;
	public ImageButton groupsAddButton;
	public FlexboxLayout groupsLayout;
    
    @Inject public IconFontApplier textStyler;
	
    
    /**
     * The id is stored under the item_id argument key.
     */
    public static ContactDetailFragment newInstance(long contactId) {
        Bundle arguments = new Bundle();
		arguments.putLong("item_id", contactId);
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    
	
	@Override
	public LabelItem[] getItems() {
		// Lists the owner's groups, marking each one checked when the contact's group ids contain
		// it; a null or empty id list marks none of them.
		List<LocalItem> groups = getDatabase().getGroups(((AppComponent2) getHostActivity().getComponent()).getAccountId());
		LabelItem[] items = new LabelItem[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			LocalItem group = groups.get(i);
			items[i] = new LabelItem(group.itemId, group.name, contact.groupIds == null || contact.groupIds.size() == 0 ? false : contact.groupIds.contains(group.itemId));
		}
		return items;
	}
	
	@Override
	public void initViews() {
        nameEdit = findView(ViewIds.contactDetailTextName, nameEdit);
        groupsText = findView(ViewIds.contact_detail_frag_groups, groupsText);
        textStyler.applyIconFont(groupsText);
		notesFragment = findFragment(ViewIds.fragment_notes, NotesFragment.class);
		colorSpinner = findView(ViewIds.contactDetailSpinnerColor, colorSpinner);
		phone1Fragment = findFragment(ViewIds.contact_phone_frag1, ContactPhoneFragment.class);
		phone2Fragment = findFragment(ViewIds.contact_phone_frag2, ContactPhoneFragment.class);
		email1Fragment = findFragment(ViewIds.contact_email_frag1, ContactEmailFragment.class);
		email2Fragment = findFragment(ViewIds.contact_email_frag2, ContactEmailFragment.class);
		addressEdit = findView(ViewIds.contactDetailsTextAddress, addressEdit);
		groupsTitle = findView(ViewIds.contact_detail_frag_groups_title, groupsTitle);
		// The title starts at zero groups until showGroupChips sets the real count.
		groupsTitle.setText(getString(R.string.contact_member_of_group, 0));
		groupsAddButton = findView(ViewIds.contact_detail_frag_groups_add, groupsAddButton);
		groupsTitle.setOnClickListener(this);
		groupsAddButton.setOnClickListener(this);
		groupsLayout = findView(ViewIds.contact_detail_frag_groups_layout, groupsLayout);
		// The color load starts with the activity as its argument.
		loadTask = new ColorsLoadCallback(this);
		loadTask.execute(getActivity());
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.contact_detail_fragment;
	}
	
	
	public final ContactDataDao getDatabase() {
		return getHostActivity().getComponent().getSessionModule();
	}
	
	
	/**
	 * Rebuilds the chips from contact.groupIds, which must not be null: it updates the count in
	 * the title, clears the layout and, when ids exist, adds one chip for each group row found.
	 */
	public final void showGroupChips() {
		int size = contact.groupIds.size();
		groupsTitle.setText(getString(R.string.contact_member_of_group, size));
		Cursor cursor;
		boolean b;
		groupsLayout.removeAllViews();
		if (size == 0) {
			return;
		}
		ContactDataDao groupDao = getDatabase();
		List<Long> groupIds = contact.groupIds;
		// Only the listed ids are queried, through an IN clause built by joinIds.
		cursor = groupDao.database.query("cGroup", ContactDataDao.groupColumns, "_id IN " + BaseDao.joinIds(groupIds), null, null, null, null);
		int i = 0;
		b = cursor.moveToFirst();
		// Every chip gets the same margin of 6 on all four sides.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 6;
		lp.leftMargin = 6;
		lp.topMargin = 6;
		lp.bottomMargin = 6;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		while (b) {
			LocalItem group = getDatabase().groupFromCursor(cursor);
			// Position i is recorded before the chip is added at that index, so onCloseClick can
			// map the chip back to its group; the order follows the cursor, not groupIds.
			chipGroupIds.put(i, group.itemId);
			View chipRoot = vi.inflate(R.layout.single_chip, null);
			Chip chip = (Chip) chipRoot.findViewById(ViewIds.single_chip_view);
			chip.setText(group.name);
			chip.setChipBackgroundColor(group.color);
			chip.setOnCloseClickListener(this);
			groupsLayout.addView(chip, i, lp);
			b = cursor.moveToNext();
			i++;
		}
		cursor.close();
	}
	
	
	/**
	 * Needs contact to be set and loadTask.colors to be loaded.
	 */
	public void populateFields() {
		colorAdapter = new ColorSwatchAdapter(getActivity(), loadTask.colors);
		colorSpinner.setAdapter(colorAdapter);
		// When the contact's color is not among the swatches, for example a new contact with color
		// 0 if 0 is not in the list, AmountUtils.randomInt picks an index from 0 to length - 1.
		int selIndex = colorAdapter.getPosition(contact.color);
		if (selIndex < 0) {
			selIndex = AmountUtils.randomInt(0, loadTask.colors.length - 1);
		}
		colorSpinner.setSelection(selIndex);
		nameEdit.setText(contact.name);
		notesFragment.setNotesText(contact.notes);
		phone1Fragment.setPhoneWithHint(contact.phone1, R.string.contact_phone);
		phone2Fragment.setPhoneWithHint(contact.phone2, R.string.contact_phone_alt);
		email1Fragment.setEmailWithHint(contact.email1, R.string.contact_email);
		email2Fragment.setEmailWithHint(contact.email2, R.string.contact_email_alt);
		addressEdit.setText(contact.address);
		showGroupChips();
	}
	
	/**
	 * Every widget is copied into the contact before validation, so the in-memory contact holds
	 * the edits even when the save stops.
	 */
	public boolean saveContact() {
		
		this.contact.name = nameEdit.getText().toString();
		contact.color = colorAdapter.getItem(colorSpinner.getSelectedItemPosition());
		contact.notes = notesFragment.getNotesText();
		contact.phone1 = phone1Fragment.getPhone();
		contact.phone2 = phone2Fragment.getPhone();
		contact.email1 = email1Fragment.getEmail();
		contact.email2 = email2Fragment.getEmail();
		contact.address = addressEdit.getText().toString();
		boolean failed = false;
		// A blank name puts an error on the name field, focuses it and stops the save; a valid
		// name clears any earlier error.
		if (StringUtils.isBlank(contact.name)) {
			nameEdit.setError(getString(R.string.contact_name_empty));
			nameEdit.requestFocus();
			failed = true;
		} else {
			nameEdit.setError(null);
		}
		if (failed) {
			return false;
		}
		// An id below 1 means the contact is not saved yet: it is inserted and the new id is
		// stored on it, so a later save updates instead.
		if (contact.id < 1) {
			contact.id = getHostActivity().getComponent().getSessionModule().insertContact(contact, getHostActivity().getCurrentId());
		} else {
			ContactDataDao dao = getHostActivity().getComponent().getSessionModule();
			Account updated = this.contact;
			ContentValues values = dao.contactToValues(updated);
			// Updates the row by id, then saves the group links whether or not a row changed; the
			// change notification fires only when at least one row was updated.
			int update = dao.database.update("contact", values, "_id = " + updated.id, null);
			dao.saveContactGroups(updated);
			if (update > 0) {
				DataChangeObserver observer = dao.dataChangeObserver;
				((DataChangeNotifier) observer).notifyChange(DataChangeObserver.EventType.CONTACT, DataChangeObserver.Operation.Update, null, updated);
			}
		}
		AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.contact_saved), Toast.LENGTH_SHORT);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 7 is forwarded to the notes fragment.
		switch (requestCode) {
			case 7: {
				notesFragment.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The group picker opens only when the owner has at least one group; otherwise a toast
		// says the list is empty. The cursor is closed straight after counting.
		if (v == groupsTitle || groupsAddButton == v) {
			long owner = ((AppComponent2) getHostActivity().getComponent()).getAccountId();
			Cursor groupsCursor = getDatabase().queryGroups(owner);
			int groupCount = groupsCursor.getCount();
			groupsCursor.close();
			if (groupCount > 0) {
				// This fragment is the dialog's callback: getItems supplies the rows and
				// onItemsChanged receives the choice.
				MultiChoiceDialog dlg = new MultiChoiceDialog(getActivity(), this, R.string.contact_group_title, R.string.cancel, false);
				dlg.show();
			} else {
				AppUtils.showToast(getHostActivity(), getString(R.string.group_list_empty), Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public void onDismissed() {
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The contact is restored before super.onCreateView, so loadContact finds it non-null and
		// keeps the unsaved edits instead of reloading them.
		if (savedInstanceState != null) {
			contact = (Account) savedInstanceState.getSerializable("contact");
		}
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// Passes false, so the widgets are not filled here.
		loadContact(this.itemId, false);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a Serializable, so the contact must implement Serializable.
		outState.putSerializable("contact", contact);
	}
	
	/**
	 * Loads only when no contact is held yet. A positive id loads the row and its group ids; any
	 * other id creates a blank contact with id -1, color 0 and an empty group list.
	 */
	public void loadContact(long contactId, boolean populateFields) {
		boolean firstCreate = contact == null;
		if (firstCreate) {
			ContactDataDao dao2 = getHostActivity().getComponent().getSessionModule();
			if (contactId > 0) {
				contact = dao2.findContactById(contactId);
				contact.groupIds = dao2.getGroupIdsForContact(contactId);
			} else {
				contact = new Account(-1L, "");
				contact.color = 0;
				contact.groupIds = new ArrayList<>();
			}
		}
		if (populateFields) {
			populateFields();
		}
	}
	
	@Override
	public void onCloseClick(View chip) {
		// The chip's position in the layout finds its group id; the first matching id is removed
		// from contact.groupIds by value, and then all chips are rebuilt.
		int index = groupsLayout.indexOfChild(chip);
		Long groupId = chipGroupIds.get(index);
		if (groupId != null) {
			int iRemove = -1;
			for (int j = 0; j < contact.groupIds.size(); j++) {
				// Compares the long values, because the list holds boxed Longs and == on them
				// would compare references.
				if (groupId.longValue() == contact.groupIds.get(j).longValue()) {
					iRemove = j;
					break;
				}
			}
			if (iRemove >= 0) {
				contact.groupIds.remove(iRemove);
			}
			
			chipGroupIds.remove(index);
		}
		
		showGroupChips();
	}
	
	@Override
	public void onItemsChanged(LabelItem[] selectedItems) {
		// Membership is replaced by exactly the checked items; a null or empty selection clears
		// all groups.
		contact.groupIds = new ArrayList<>();
		if (selectedItems != null && selectedItems.length > 0) {
			for (int i = 0; i < selectedItems.length; i++) {
				LabelItem item = selectedItems[i];
				if (item.checked) {
					contact.groupIds.add(item.key);
				}
			}
		}
		
		showGroupChips();
	}
	
	public void confirmDelete(final CompletionListener onCompleteDelete) {
		// An unsaved contact (id below 1) gives a warning, as does a positive countByContainer
		// from the bill DAO, which marks it as in use. Only otherwise is deletion confirmed first.
		if (contact.id < 1) {
			AppUtils.showToast(getHostActivity(), getString(R.string.delete_unsaved_warn), Toast.LENGTH_SHORT);
		} else if (getHostActivity().getComponent().getBillDao().countByContainer(contact.id) > 0) {
			AppUtils.showToast(getHostActivity(), getString(R.string.contact_inuse_warn_msg), Toast.LENGTH_SHORT);
		} else {
			DialogInterface.OnClickListener postDelete = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// A failed delete shows the same toast as the unsaved case; onCompleteDelete
					// runs only on success.
					if (activityOf(ContactDetailFragment.this).getComponent().getSessionModule().deleteContact(contact)) {
						AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.contact_deleted), Toast.LENGTH_SHORT);
						onCompleteDelete.onComplete();
					} else {
						AppUtils.showToast(getHostActivity(), getString(R.string.delete_unsaved_warn), Toast.LENGTH_SHORT);
					}
				}
			};
			AppUtils.showConfirmDialog(getHostActivity(), postDelete, getString(R.string.contact_deleted_warn));
		}
	}
	
	/**
	 * Gives the anonymous dialog listener the host activity of the given fragment.
	 */
	public static BaseTabActivity activityOf(ContactDetailFragment fragment) {
		return fragment.getHostActivity();
	}
}
