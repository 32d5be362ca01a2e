/*
 * Binds one contact per row: a color swatch carrying the row's click listener, the name, phone,
 * email and attachment indicators, a text line from the bill DAO, and one colored icon per group
 * the contact is in. Row data comes from the adapter's list, while attachment counts, messages and
 * groups are fetched through the activity's component each time a row is bound.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.ui.contacts.ContactListFragment;

import java.util.List;

/**
 * ListAdapter for populating Contact rows
 */
public final class ContactListAdapter extends ListAdapterBase {
	/**
	 * The name view id goes to the base class along with the row layout; the margins are built
	 * once and shared by every group icon.
	 */
	public ContactListAdapter(ContactListFragment frag, List<Account> _List, IconFontApplier _listener) {
		super(frag, R.layout.contact_list_row, ViewIds.contactListRowTextName, _List);
		this.rowListener = _listener;
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rowMargins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The right margin spaces the group icons apart; LayoutParams margins are in pixels.
		rowMargins.rightMargin = 6;
	}

    public ViewGroup.MarginLayoutParams rowMargins;
	
	/**
	 * Applies the icon font to the color swatch and to each group icon.
	 */
	public IconFontApplier rowListener;
	
	public LayoutInflater inflater;

	@Override
	public void bindView(final int _Position, final View _ListRow, final Object _RowObject) {
		final Account contact = (Account) _RowObject;

		// The swatch background must be a GradientDrawable, since its fill is set to the contact
		// color; clicks report this row's position to the owner.
		TextView colorBtn = (TextView) _ListRow.findViewById(ViewIds.contactListRowTextColor);
		((IconFontApplier) this.rowListener).applyIconFont(colorBtn);
		((GradientDrawable) colorBtn.getBackground()).setColor(contact.color);
		colorBtn.setOnClickListener(new RowClickListener(owner, _Position));
    	
    	final TextView rowNameView = (TextView) _ListRow.findViewById(ViewIds.contactListRowTextName);
    	rowNameView.setText(contact.name);
    	
    	
    	
    	ImageView phoneImage = (ImageView) _ListRow.findViewById(ViewIds.contactListRowImagePhone);
    	// Each indicator shows when either of its two fields is non-blank and is hidden only when
    	// both are blank.
    	if(StringUtils.isBlank(contact.phone1) && StringUtils.isBlank(contact.phone2)) {
    		phoneImage.setVisibility(View.GONE);
    	} else {
    		phoneImage.setVisibility(View.VISIBLE);
    	}
    	
    	ImageView emailImage = (ImageView) _ListRow.findViewById(ViewIds.contactListRowImageEmail);
    	if(StringUtils.isBlank(contact.email1) && StringUtils.isBlank(contact.email2)) {
    		emailImage.setVisibility(View.GONE);
    	} else {
    		emailImage.setVisibility(View.VISIBLE);
    	}

		ImageView attachImage = (ImageView) _ListRow.findViewById(ViewIds.contactListRowImageAttach);
		// The attachment count for this contact decides whether the attachment icon shows.
		int attached = this.activity.getComponent().getAttachmentDao().countFor(AttachmentType.CONTACT, contact.id);
		if(attached > 0) {
			attachImage.setVisibility(View.VISIBLE);
		} else {
			attachImage.setVisibility(View.GONE);
		}

    	
    	TextView contactNameRow= (TextView) _ListRow.findViewById(ViewIds.contactListRowTextEntries);
    	String entries = this.activity.getComponent().getBillDao().getContainerMessage(this.activity, contact.id);
    	// A blank message hides the line; otherwise the line is shown with the text.
    	if(StringUtils.isBlank(entries)) {
    		contactNameRow.setVisibility(View.GONE);
    	} else {
    		contactNameRow.setVisibility(View.VISIBLE);
    		contactNameRow.setText(entries);
    	}
    	
    	FlexboxLayout groupsFlex = (FlexboxLayout) _ListRow.findViewById(ViewIds.contactListRowGroupsLayout);
		// Cleared first so binding the same row again does not keep icons from the previous
		// contact.
		groupsFlex.removeAllViews();

		
    	// One icon per group, tinted with that group's color and appended in list order with the
    	// shared margins.
    	List<LocalItem> groups = this.activity.getComponent().getSessionModule().getGroupsForContact(contact.id);
    	for(LocalItem group : groups) {
    		View entry = inflater.inflate(R.layout.single_text, null);
    		TextView button = (TextView) entry.findViewById(ViewIds.single_text_view);
			button.setText(R.string.icon_contact3);
			((IconFontApplier) this.rowListener).applyIconFont(button);
			button.setTextColor(group.color);
			
			// -1: append at the end
			groupsFlex.addView(button, -1, rowMargins);
    	}

	}

}
