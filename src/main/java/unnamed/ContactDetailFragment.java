package unnamed;

import com.vj.moneya.R;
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

public class ContactDetailFragment extends BaseFragment implements View.OnClickListener, MultiChoiceDialog.Callback, ChipListener {
	
	public Account contact;
    public EditText nameEdit;
	public ContactPhoneFragment phone1Fragment;
	public Spinner colorSpinner;
	public Map<Integer, Long> chipGroupIds = new HashMap<>();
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
    
    @Inject public ContactGroupPresenter textStyler;
	
    
    public static ContactDetailFragment newInstance(long contactId) {
        Bundle arguments = new Bundle();
		arguments.putLong("item_id", contactId);
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    
	
	@Override
	public LabelItem[] getItems() {
		List<LocalItem> groups = getDatabase().getGroups(((AppComponent2) getHostActivity().getComponent()).getAccountId());
		LabelItem[] items = new LabelItem[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			LocalItem group = groups.get(i);
			items[i] = new LabelItem(group.itemId, group.name, contact.groupIds == null || contact.groupIds.size() == 0 ? false : contact.groupIds.contains(group.itemId));
		}
		return items;
	}
	
	@Override
	public void bindViews() {
        nameEdit = findViewById(ViewIds.contactDetailTextName, nameEdit);
        groupsText = findViewById(ViewIds.contact_detail_frag_groups, groupsText);
        ((FontIconStyler) textStyler).applyIconFont(groupsText);
		notesFragment = findFragment(ViewIds.fragment_notes, NotesFragment.class);
		colorSpinner = findViewById(ViewIds.contactDetailSpinnerColor, colorSpinner);
		phone1Fragment = findFragment(ViewIds.contact_phone_frag1, ContactPhoneFragment.class);
		phone2Fragment = findFragment(ViewIds.contact_phone_frag2, ContactPhoneFragment.class);
		email1Fragment = findFragment(ViewIds.contact_email_frag1, ContactEmailFragment.class);
		email2Fragment = findFragment(ViewIds.contact_email_frag2, ContactEmailFragment.class);
		addressEdit = findViewById(ViewIds.contactDetailsTextAddress, addressEdit);
		groupsTitle = findViewById(ViewIds.contact_detail_frag_groups_title, groupsTitle);
		groupsTitle.setText(getString(R.string.contact_member_of_group, 0));
		groupsAddButton = findViewById(ViewIds.contact_detail_frag_groups_add, groupsAddButton);
		groupsTitle.setOnClickListener(this);
		groupsAddButton.setOnClickListener(this);
		groupsLayout = findViewById(ViewIds.contact_detail_frag_groups_layout, groupsLayout);
		loadTask = new ColorsLoadCallback(this);
		loadTask.execute(getActivity());
	}
	
	
	@Override
	public int getLayoutId() {
		return R.layout.contact_detail_fragment;
	}
	
	
	public final ContactDataDao getDatabase() {
		return getHostActivity().getComponent().getContactDao();
	}
	
	
	public final void showGroupChips() {
		int size = contact.groupIds.size();
		groupsTitle.setText(getString(R.string.contact_member_of_group, size));
		Cursor cursor;
		boolean b;
		groupsLayout.removeAllViews();
		if (size == 0) {
			return;
		}
		ContactGroupDao groupDao = getDatabase();
		List<Long> groupIds = contact.groupIds;
		cursor = groupDao.db.query("cGroup", ContactDataDao.GROUP_COLUMNS, "_id IN " + ContactGroupDao.toInClause(groupIds), null, null, null, null);
		int i = 0;
		b = cursor.moveToFirst();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 6;
		lp.leftMargin = 6;
		lp.topMargin = 6;
		lp.bottomMargin = 6;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		while (b) {
			LocalItem group = getDatabase().groupFromCursor(cursor);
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
	
	
	public void populateFields() {
		colorAdapter = new ColorSwatchAdapter(getActivity(), loadTask.colors);
		colorSpinner.setAdapter(colorAdapter);
		int selIndex = colorAdapter.getPosition(contact.colorIndex);
		if (selIndex < 0) {
			selIndex = AmountUtils.randomIndex(0, loadTask.colors.length - 1);
		}
		colorSpinner.setSelection(selIndex);
		nameEdit.setText(contact.name);
        nameEdit.setEnabled(contact.id != ((AppComponent2) getHostActivity().getComponent()).getDefaultContactId() && contact.id != ((AppComponent2) getHostActivity().getComponent()).getOwnerContactId() );
		notesFragment.setNotesText(contact.note);
		phone1Fragment.setValue(contact.phone1, R.string.contact_phone);
		phone2Fragment.setValue(contact.phone2, R.string.contact_phone_alt);
		email1Fragment.setValue(contact.email1, R.string.contact_email);
		email2Fragment.setValue(contact.email2, R.string.contact_email_alt);
		addressEdit.setText(contact.address);
		showGroupChips();
	}
	
	public boolean saveContact() {
		
		this.contact.name = nameEdit.getText().toString();
		contact.colorIndex = colorAdapter.getItem(colorSpinner.getSelectedItemPosition());
		contact.note = notesFragment.getNotesText();
		contact.phone1 = phone1Fragment.getValue();
		contact.phone2 = phone2Fragment.getValue();
		contact.email1 = email1Fragment.getValue();
		contact.email2 = email2Fragment.getValue();
		contact.address = addressEdit.getText().toString();
		boolean failed = false;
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
		if (contact.id < 1) {
			contact.id = getHostActivity().getComponent().getContactDao().insertContact(contact, getHostActivity().getCurrentId());
		} else {
			BaseContactDao dao = getHostActivity().getComponent().getContactDao();
			Account updated = this.contact;
			ContentValues values = dao.toContentValues(updated);
			int update = dao.db.update("contact", values, "_id = " + updated.id, null);
			dao.saveGroupLinks(updated);
			if (update > 0) {
				DataChangeObserver observer = dao.observer;
				((DataChangeDispatcher) observer).notifyChange(DataChangeObserver.EventType.CONTACT, DataChangeObserver.Operation.Update, null, updated);
			}
		}
		AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.contact_saved), Toast.LENGTH_SHORT);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 7: {
				notesFragment.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == groupsTitle || groupsAddButton == v) {
			long owner = ((AppComponent2) getHostActivity().getComponent()).getAccountId();
			Cursor groupsCursor = getDatabase().queryGroups(owner);
			int groupCount = groupsCursor.getCount();
			groupsCursor.close();
			if (groupCount > 0) {
				MultiChoiceDialog dlg = new MultiChoiceDialog(getActivity(), this, R.string.contact_group_title, R.string.cancel, false);
				dlg.show();
			} else {
				AppUtils.showToast(getHostActivity(), getString(R.string.group_list_empty), null);
			}
		}
	}
	
	@Override
	public void onDismissed() {
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			contact = (Account) savedInstanceState.getSerializable("contact");
		}
		View root = super.onCreateView(inflater, container, savedInstanceState);
		loadContact(this.itemId, false);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("contact", contact);
	}
	
	public void loadContact(long contactId, boolean populateFields) {
		boolean firstCreate = contact == null;
		if (firstCreate) {
			BaseContactDao dao2 = getHostActivity().getComponent().getContactDao();
			if (contactId > 0) {
				contact = dao2.findContactById(contactId);
				contact.groupIds = dao2.getGroupIdsForContact(contactId);
			} else {
				contact = new Account(-1L, "");
				contact.colorIndex = 0;
				contact.groupIds = new ArrayList<>();
			}
		}
		if (populateFields) {
			populateFields();
		}
	}
	
	@Override
	public void onChipClose(View chip) {
		int index = groupsLayout.indexOfChild(chip);
		Long groupId = chipGroupIds.get(index);
		if (groupId != null) {
			int iRemove = -1;
			for (int j = 0; j < contact.groupIds.size(); j++) {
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
		if (contact.id < 1) {
			AppUtils.showToast(getHostActivity(), getString(R.string.delete_unsaved_warn), Toast.LENGTH_SHORT);
		} else if (getHostActivity().getComponent().getBillDao().countByContainer(contact.id) > 0) {
			AppUtils.showToast(getHostActivity(), getString(R.string.contact_inuse_warn_msg), Toast.LENGTH_SHORT);
		} else {
			DialogInterface.OnClickListener postDelete = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (activityOf(ContactDetailFragment.this).getComponent().getContactDao().deleteContact(contact)) {
						AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.contact_deleted), Toast.LENGTH_SHORT);
						onCompleteDelete.onComplete();
					} else {
						AppUtils.showToast(getHostActivity(), getString(R.string.delete_unsaved_warn), null);
					}
				}
			};
			AppUtils.showDialog(getHostActivity(), postDelete, getString(R.string.contact_deleted_warn));
		}
	}
	
	public static BaseTabActivity activityOf(ContactDetailFragment fragment) {
		return fragment.getHostActivity();
	}
}
