/*
 * Creates or edits a contact group: its name, colour, notes and member contacts, with members
 * shown as removable chips. onCreateView restores the group from saved state or calls loadGroup,
 * which reads it and its member ids from the database or makes a blank one. Colours load in the
 * background, and their onLoaded callback runs populateViews to fill the fields and build the
 * chips. Member edits come from the multi-choice dialog (getItems, then onItemsChanged) or from
 * chip close taps; both rewrite contactGroup.tagIds and rebuild the chips. saveGroup copies the
 * fields back, checks the name, then inserts or updates the row.
 */
package unnamed;

import com.vj.moneya.R;
import com.robertlevonyan.views.chip.OnCloseClickListener;
import androidx.core.content.ContextCompat;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.robertlevonyan.views.chip.Chip;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.ui.frag.NotesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ContactGroupDetailFragment extends BaseFragment implements
        MultiChoiceDialog.Callback, View.OnClickListener,
        OnCloseClickListener {

    /**
     * Static access points that let code outside the class reach the host activity and re-run
     * populateViews.
     */
    public static BaseTabActivity activityOf(ContactGroupDetailFragment fragment) {
        return fragment.getHostActivity();
    }

    public static void populate(ContactGroupDetailFragment fragment) {
        fragment.populateViews();
    }

    @Inject
    public IconFontApplier presenter;

    public LocalItem contactGroup;
    public EditText nameEdit;
    public TextView labelView;
    public Spinner colorSpinner;
    public ColorSwatchAdapter colorAdapter;
    public NotesFragment notesFragment;
    public FlexboxLayout chipLayout;
    /**
     * Maps a chip's child index in chipLayout to the contact id it shows. refreshChips fills it
     * and onCloseClick reads it to find the member to drop.
     */
    public Map<Integer, Long> chipIndexToId = new HashMap<>();
    public ViewGroup.MarginLayoutParams chipLayoutParams;

    @Override
    public LabelItem[] getItems() {

        // Lists every contact returned for the current account as a dialog row, pre-checked when
        // its id is already in contactGroup.tagIds. That list is dereferenced here, so it must be
        // set before the dialog asks for items.
        ContactDataDao accountDao = getHostActivity().getComponent().getSessionModule();
        AppComponent2 comp = (AppComponent2) getHostActivity().getComponent();
        long accountId = comp.getAccountId();
        List<Account> contacts = accountDao.getContacts(accountId, -1);
        int listLen = contacts.size();
        LabelItem[] items = new LabelItem[listLen];
        for (int i = 0; i < listLen; i++) {

            Account ac = contacts.get(i);
            LabelItem item = new LabelItem(ac.id, ac.name, contactGroup.tagIds.contains(ac.id));
            items[i] = item;
        }

        return items;
    }

    @Override
    public void initViews() {

        int resId = ViewIds.contact_detail_frag_label;
        labelView = findView(resId, labelView);
        presenter.applyIconFont(labelView);

        nameEdit = findView(ViewIds.contactDetailTextName, nameEdit);

        // Find note-fragment
        notesFragment = findFragment(ViewIds.fragment_notes,
                NotesFragment.class);

        // The colour load is started here, and populateViews runs only from its onLoaded callback,
        // once the colours exist.
        colorSpinner = findView(ViewIds.contactDetailSpinnerColor, colorSpinner);
        // Load colors
        colorLoadCallback.execute(getActivity());
        chipLayout = findView(ViewIds.contact_group_detail_layout_contacts,
                chipLayout);

        // Every chip added to the flex layout shares these margins of 6 pixels on each side.
        chipLayoutParams = new ViewGroup.MarginLayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        chipLayoutParams.rightMargin = 6;
        chipLayoutParams.leftMargin = 6;
        chipLayoutParams.topMargin = 6;
        chipLayoutParams.bottomMargin = 6;
    }

    /**
     * Rebuilds every chip from scratch: one closable chip per member id in list order, then a
     * trailing add chip. With a null or empty member list, only the add chip is shown.
     */
    public final void refreshChips() {

        List<Long> tagIds = contactGroup.tagIds;

        // Remove old chips.. if any
        chipLayout.removeAllViews();

        LayoutInflater inflator = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add chip "add_members".. if no contact is selected
        if (tagIds == null || tagIds.size() == 0) {

            TextView emptyChip = createAddChip(inflator);
            chipLayout.addView(emptyChip, -1, chipLayoutParams);
            // Returning early skips the explicit click registration at the end, which is fine
            // because createAddChip already sets this fragment as the click listener.
            return;
        }

        // Create chips view
        int index = 0;

        for (Long conId : tagIds) {

            // Each member id must resolve to a contact, since its id, name and colour are read
            // from the result without a check.
            Account contact = getHostActivity()
                    .getComponent().getSessionModule().findContactById(conId);

            // Map created
            chipIndexToId.put(index, contact.id);
            View chipHost = inflator.inflate(R.layout.single_chip, null);
            Chip chip = (Chip) chipHost.findViewById(ViewIds.single_chip_view);

            chip.setText(contact.name);
            chip.setChipBackgroundColor(contact.color);
            chip.setOnCloseClickListener(ContactGroupDetailFragment.this);
            // Members go at child positions 0 to n-1, so a chip's position matches its key in
            // chipIndexToId. The add chip is appended after them with index -1.
            chipLayout.addView(chip, index, chipLayoutParams);

            index++;
        }

        // Create and add-chip to add new contacts to this group..
        TextView addChip = createAddChip(inflator);
        chipLayout.addView(addChip, -1, chipLayoutParams);
        addChip.setOnClickListener(this);
    }

    public final Chip createAddChip(LayoutInflater inflator) {

        // A tap on this grey, non-closable chip reaches onClick, which opens the contact picker.
        View emptyChipHost = inflator.inflate(R.layout.single_chip, null);
        Chip emptyChip = (Chip) emptyChipHost
                .findViewById(ViewIds.single_chip_view);

        emptyChip.setText(getString(R.string.group_add_members));
        emptyChip.setChipBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.d_DarkGray));
        emptyChip.setOnClickListener(this);
        emptyChip.setClosable(false);
        emptyChip.setChipIcon(getResources().getDrawable(R.drawable.ic_action_new));
        return emptyChip;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_group_detail_frag;
    }

    public final void populateViews() {

        // Attach adapter
        colorAdapter = new ColorSwatchAdapter(getActivity(), colorLoadCallback.colors);
        colorSpinner.setAdapter(colorAdapter);

        // If color is not defined, use random color
        int index = colorAdapter.getPosition(contactGroup.color);
        // When the group's colour is not in the adapter, getPosition gives -1 and a random swatch
        // between 0 and colours length - 1 is picked.
        if (index < 0) {
            index = AmountUtils.randomInt(0, colorLoadCallback.colors.length - 1);
        }

        colorSpinner.setSelection(index);

        nameEdit.setText(contactGroup.name);
        // Populate notes
        notesFragment.setNotesText(contactGroup.note);

        // Refresh members..
        refreshChips();
    }

    // Background task to load colors
    public ThemeLoadTask colorLoadCallback = (new ThemeLoadTask() {

        // Runs once the colours are ready; this is where the views first get filled from
        // contactGroup.
        @Override
        public void onLoaded() {

            // Create adapter and populate views..
            populateViews();
        }

        @Override
        public void onFailed() {

            // On failure only a toast appears, and the fields and chips stay unfilled.
            AppUtils.showToast(getActivity(), "Error while loading Colors..!",
                    Toast.LENGTH_SHORT);
        }
    });

    /**
     * Saves the Contact-Group.
     */
    public boolean saveGroup() {

        // Current UI values are copied into contactGroup before the check, so the object holds the
        // edits even when the save is refused.
        contactGroup.name = nameEdit.getText().toString();
        contactGroup.color = colorAdapter.getItem(colorSpinner
                .getSelectedItemPosition());
        contactGroup.note = notesFragment.getNotesText();

        boolean haveError = false;
        // A blank name is the only check. It marks the field, focuses it and returns false before
        // any database call.
        if (StringUtils.isBlank(contactGroup.name)) {

            haveError = true;
            nameEdit.setError(getString(R.string.group_name_empty));
            nameEdit.requestFocus();

        } else {
            nameEdit.setError(null);
        }

        if (haveError) {
            return false;
        }

        // Save data back to database
        if (contactGroup.itemId < 1) {
            // Save new item;
            contactGroup.itemId = getHostActivity().getComponent().getSessionModule()
                    .insertGroup(contactGroup, getHostActivity().getCurrentId());
        } else {

            // Groups with itemId 1 or more are updated in cGroup by _id, and their member mapping
            // is rewritten through saveGroupContacts. Groups with an itemId below 1 are inserted
            // instead and take the id that insertGroup returns.
            ContactDataDao dataDao = getHostActivity().getComponent()
                    .getSessionModule();
            ContentValues values = dataDao.groupToValues(contactGroup);
            int updated = dataDao.database.update("cGroup", values,
                    TextBuilders.newBuilderOf("_id = ").append(contactGroup.itemId).toString(), null);
            dataDao.saveGroupContacts(contactGroup);
            // Members are saved whether or not the row update changed anything. The CONTACT update
            // event is sent only when at least one row was updated.
            if (updated > 0) {

                ((DataChangeNotifier) dataDao.dataChangeObserver).notifyChange(
                        DataChangeObserver.EventType.CONTACT,
                        DataChangeObserver.Operation.Update, null, contactGroup);
            }
        }

        // Shown for both the insert and the update path.
        AppUtils.showToast(getHostActivity(), getHostActivity().getString(R.string.group_saved),
                Toast.LENGTH_SHORT);

        // Group saved-successfully
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to Notes fragment..
        if (requestCode == 7) {
            // Only request code 7 is passed on to the notes fragment; other results stop at the
            // base class.
            notesFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View clicked) {

        // Populate the Multi-Choice dialog with only valid contacts..
        AppComponent2 comp = (AppComponent2) getHostActivity().getComponent();
        long accountId = comp.getAccountId();
        Cursor cursor = getHostActivity().getComponent().getSessionModule()
                .queryContacts(accountId, null);
        int rowCount = cursor.getCount();
        cursor.close();

        if (rowCount > 0) {

            MultiChoiceDialog multiChoiceDialog = new MultiChoiceDialog(getHostActivity(),
                    this,
                    R.string.group_select_contacts, R.string.cancel, false);
            multiChoiceDialog.show();

        } else {

            // No contacts to add to this group..
            AppUtils.showToast(getContext(), getString(R.string.contact_list_empty_hint), Toast.LENGTH_SHORT);
        }

    }


    // Handle taps on tag-close-button
    @Override
    public void onCloseClick(View chipView) {

        // The tapped chip's position in the layout is looked up in chipIndexToId to get its
        // contact id.
        int index = chipLayout.indexOfChild(chipView);
        Long bid = chipIndexToId.get(index);
        List<Long> tagIds = contactGroup.tagIds;

        // remove tagId at position
        if (bid != null) {

            // Only the first tagIds entry equal to that id is removed, compared by long value
            // rather than by Long identity. For example, tagIds [4, 9] and a close tap on the chip
            // at index 1 (id 9) leave [4].
            int tagPos = -1;
            for (int i = 0; i < tagIds.size(); i++) {

                if (bid.longValue() == tagIds.get(i).longValue()) {
                    tagPos = i;
                    break;
                }
            }

            if (tagPos >= 0) {
                tagIds.remove(tagPos);
            }
            chipIndexToId.remove(index);
        }

        // Recreate tags chips, so that positions are in-order
        refreshChips();
    }

    @Override
    public void onItemsChanged(LabelItem[] items) {

        // The checked rows replace the member list completely. A null or empty array leaves the
        // group with no members, and refreshChips then shows only the add chip.
        List<Long> tagIds = new ArrayList<>();
        if (items != null && items.length > 0) {

            for (int i = 0; i < items.length; i++) {

                LabelItem item = items[i];
                if (item.checked) {
                    tagIds.add(item.key);
                }
            }
        }

        // Set then collected tagIds to the group
        contactGroup.tagIds = tagIds;

        // Refresh the chips view
        refreshChips();
    }

    @Override
    public void onDismissed() {
        // Do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A group restored from saved state takes priority: loadGroup reads the database only
        // while contactGroup is null, so unsaved edits survive recreation.
        if (savedInstanceState != null) {
            contactGroup = (LocalItem) savedInstanceState
                    .getSerializable("group");
        }

        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        // Views are not refreshed here; filling waits for the colour loader's callback.
        loadGroup(itemId, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("group", contactGroup);
    }

    public static ContactGroupDetailFragment newInstance(long itemId) {

        Bundle args = new Bundle();
        // The group id travels in the fragment arguments under item_id.
        args.putLong("item_id", itemId);
        ContactGroupDetailFragment fragment = new ContactGroupDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing to contactGroup if it is already set. A positive id loads that group, which
     * must exist. An id of 0 or less creates a blank group with itemId -1 and colour 0, which
     * saveGroup treats as new.
     */
    public void loadGroup(long grId, boolean refreshViews) {

        // Group not loaded yet
        if (contactGroup == null) {
            ContactDataDao contactDao = getHostActivity().getComponent()
                    .getSessionModule();
            // Load group from database
            if (grId > 0) {
                LocalItem group = contactDao.getGroup(grId);

                contactGroup = group;
                long groupId = group.itemId;

                // Set-in group-member ids
                List<Long> tagIds = new ArrayList<>();

                String andClause = "cgGroupId = " + groupId;
                // Member ids are read from the cgContactId column of the group-contact rows, in
                // cursor order, and the cursor is closed afterwards.
                Cursor mapCursor = contactDao.queryContactGroups(andClause);
                boolean hasRow = mapCursor.moveToFirst();

                while (hasRow) {

                    int cIndex = mapCursor
                            .getColumnIndexOrThrow("cgContactId");
                    long cid = mapCursor.getLong(cIndex);

                    // Add to tagIds
                    tagIds.add(cid);
                    hasRow = mapCursor.moveToNext();
                }
                mapCursor.close();

                // Set in the tagIds
                contactGroup.tagIds = tagIds;

            } else {
                // New group
                contactGroup = new LocalItem(-1, "");
                contactGroup.color = 0;

            }
        }

        // False from onCreateView, because the views are filled later by the colour loader.
        if (refreshViews) {
            populateViews();
        }
    }
}
