/*
 * Binds each contact group row. The row shows an icon-font glyph tinted with the group's color,
 * whose clicks report the row position, then the group name, then a member count. The count is
 * fetched from the session module each time a row is bound and formatted through the owning
 * GroupListFragment.
 */
package unnamed;

import com.vj.moneya.R;
import android.view.View;
import android.widget.TextView;

import com.vj.bills.ui.contacts.GroupListFragment;

import java.util.List;

/**
 * Displays list of contact groups
 */
public final class ContactGroupListAdapter extends ListAdapterBase {

  public IconFontApplier contactFilter;

  public ContactGroupListAdapter(GroupListFragment context, List<LocalItem> list, IconFontApplier presenter) {
    super(context, R.layout.contact_group_list_row, ViewIds.cgListRowTextName, list);
    this.contactFilter = presenter;
  }

  @Override
  public void bindView(final int position, View v, Object o) {
    final LocalItem item = (LocalItem) o;
//    icon
    TextView viewIcon = (TextView) v.findViewById(ViewIds.cgListRowTextColor);
    contactFilter.applyIconFont(viewIcon);
    viewIcon.setTextColor(item.color);
    viewIcon.setOnClickListener(new RowClickListener(owner, position));

//    group name
    TextView view = (TextView) v.findViewById(ViewIds.cgListRowTextName);
    view.setText(item.name);

//    group members count
    TextView listRowTextEntries = (TextView) v.findViewById(ViewIds.cgListRowTextEntries);
    // The count is queried on every bind; zero hides the line instead of showing a count of zero.
    int noOfEntries = activity.getComponent().getSessionModule().countContactsInGroup(item.itemId);
    if (noOfEntries > 0) {
      listRowTextEntries.setVisibility(View.VISIBLE);
      listRowTextEntries.setText(
          ((GroupListFragment) owner).getString(R.string.group_contacts_conut, noOfEntries));
    } else {
      listRowTextEntries.setVisibility(View.GONE);
    }
  }

}
