/*
 * Click listener bound to one adapter position; on click it fetches the attachment at that
 * position and passes it to AttachmentAdapter.openFileFrom.
 */
package unnamed;

import android.view.View;

public class ItemClickListener2 implements View.OnClickListener {
    public final AttachmentAdapter adapter;
    public final int position;

    public ItemClickListener2(AttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
    	TxAttachment att = adapter.getItem(position);
        AttachmentAdapter.openFileFrom(adapter, att);
    }
}
