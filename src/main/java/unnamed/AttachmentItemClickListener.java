package unnamed;

import android.view.View;

/**
 * A tap on an attachment row opens that attachment's file.
 */
public class AttachmentItemClickListener implements View.OnClickListener {
	public final AttachmentAdapter adapter;
	public final int position;

	public AttachmentItemClickListener(AttachmentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AttachmentAdapter.openFileFrom(adapter, adapter.getItem(position));
	}
}
