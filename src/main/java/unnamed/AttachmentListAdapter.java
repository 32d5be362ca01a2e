/*
 * Fills attachment rows for a list. Each row shows a thumbnail or a generic attach icon, the file
 * name and a size-and-date line, and gets a delete button handler and a row click handler.
 * setItems replaces the whole backing list. getView starts from the row built by the ArrayAdapter
 * base. It then casts itself to AttachmentAdapter to reach the items, the context, the fragment
 * and the fields that hold the last row's views.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.ui.helper.PhotoTool;

import java.io.File;
import java.util.List;

public abstract class AttachmentListAdapter<T> extends ArrayAdapter<T> {

	public AttachmentListAdapter(Context context, int resource,
								 int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);

		String logtext = " init... " + objects;
	}

	public void setItems(List<T> items) {
		super.clear();
		super.addAll(items);

		String logtext = " setItems... " + items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String xe = position + " populateing.. getView().. ";
		View rowView = super.getView(position, convertView, parent);
		// getView only works when the concrete instance is an AttachmentAdapter; any other
		// subclass fails this cast with a ClassCastException.
		AttachmentAdapter adapter = (AttachmentAdapter) this;

		TxAttachment attachment = adapter.getItem(position);
		String logtext = attachment.id +" populateing.. Attachment: " + attachment.fileName;

		// Fill in the image s
		ImageView image = (ImageView) rowView
				.findViewById(ViewIds.attachment_row_image);
		// Failures while setting the image are sent to Crashlytics and swallowed, so the row still
		// gets its name and size. The reporting call is itself wrapped, so an error while
		// reporting cannot break the row either.
		try {
			if (attachment.isImage()) {
				File tmpParent = attachment.getDirectory(adapter.getContext(), false);
				File image2 = new File(tmpParent, attachment.fileName);
				String efg = "File: " + image2.getAbsolutePath();
				// Only image attachments get a bitmap, decoded from the stored file with a 150 by
				// 150 target. Other attachments show the attach icon.
				Bitmap scaled = PhotoTool.decodeScaled(image2.getAbsolutePath(), 150,
						150);
				image.setImageBitmap(scaled);
			} else {
				image.setImageDrawable(adapter.fragment.getResources().getDrawable(R.drawable.ic_vector_attach));
			}
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable t) {
				// Ignore..
			}
		}

		// Fill in File-name
		TextView fileName = (TextView) rowView
				.findViewById(ViewIds.attachment_row_filename);
		fileName.setText(attachment.fileName);

		// Fill in File-size, created-date
		TextView fileSizeDate = (TextView) rowView
				.findViewById(ViewIds.attachment_row_size_date);

		// Compute file-size

		Context context = adapter.getContext();
		// Stays 0 when the file cannot be resolved or read, so the size line is then computed from
		// 0 bytes.
		long fileSize = 0;
		try {
			File file = attachment.getFile(context, false);
			fileSize = file.length();
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable t) {
				// Ignore..
			}
		}

		String unit;
		long KB = 1024;
		long MB = KB * KB;
		// Sizes below 1048576 bytes are shown in KB and larger ones in MB. For example, 524288
		// bytes gives 512.0 with " KB", and 3145728 bytes gives 3.0 with " MB".
		if (fileSize < MB) {
			unit = attachment.formatAmount((double) fileSize / KB, " KB");
		} else {
			unit = attachment.formatAmount((double) fileSize / MB, " MB");
		}

		// A createdDate of 0 or less counts as unset, and today's date is shown instead.
		String dateText = DateUtils.formatShortDate(attachment.createdDate > 0 ? DateUtils
				.fromMillis(attachment.createdDate) : DateUtils.today());

		fileSizeDate.setText(adapter.getContext().getString(R.string.attachment_created_size, unit, dateText));

		// Attach action listeners
		adapter.imageView = (ImageView) rowView
				.findViewById(ViewIds.attachment_row_image_delete);
		// Both listeners capture this row's position. The adapter's imageView and container fields
		// are overwritten on every getView call, so they hold only the views of the row bound
		// last.
		adapter.imageView.setOnClickListener(adapter.new UndoDeleteListener(
				position));

		adapter.container = (LinearLayout) rowView
				.findViewById(ViewIds.attachment_row_layout);
		adapter.container.setOnClickListener(new ItemClickListener2(adapter,
				position));

		return rowView;
	}
}
