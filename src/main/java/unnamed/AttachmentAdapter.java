/*
 * Lists a transaction's attachments for AttachmentFragment, opens one in an external viewer, and
 * supplies a per-row listener that deletes an attachment after a three-second undo window. The
 * listener's first click schedules itself and shows a snackbar whose cancel action is the same
 * listener, so a second click cancels the pending delete. When the delay runs out it deletes the
 * database row on the scheduler thread, then posts itself to the UI thread to remove the row from
 * the adapter.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * An adapter for managing {@link TxAttachment} list under {@link AttachmentFragment}
 */
public class AttachmentAdapter extends AttachmentListAdapter<TxAttachment> {

	public AttachmentFragment fragment;

	/**
	 * One thread shared by every adapter instance, so pending deletes from all lists run one after
	 * another.
	 */
	private static final ScheduledExecutorService SHARED_SCHEDULER = Executors.newScheduledThreadPool(1);

	/**
	 * Starts as the shared scheduler; an instance can be given a different one.
	 */
	public ScheduledExecutorService scheduler = SHARED_SCHEDULER;

	public LinearLayout container;

	public ImageView imageView;

	public AttachmentAdapter(AttachmentFragment attachmentFragment, Context context,
							 List<TxAttachment> attachments) {
		super(context, R.layout.attachment_frag_row, ViewIds.attachment_row_filename, attachments);
		this.fragment = attachmentFragment;
	}

	/**
	 * Deletes the attachment after a delay unless the snackbar action cancels it
	 */
	public class UndoDeleteListener implements View.OnClickListener, Runnable {

		public final int position;

		public TxAttachment pendingItem;

		public ScheduledFuture pendingDelete;

		private TxAttachment scheduledItem;

		private BaseTabActivity scheduledActivity;

		public UndoDeleteListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The snackbar's cancel action is this same object, so a click while a delete is
			// pending lands in the else branch and undoes it.
			if (this.pendingDelete == null) {
				final TxAttachment item = getItem(this.position);
				// Item and activity are captured now, so the delayed run does not depend on the
				// row position or the fragment later.
				this.scheduledItem = item;
				this.scheduledActivity = (BaseTabActivity) AttachmentAdapter.this.fragment.getActivity();
				this.pendingDelete = AttachmentAdapter.this.scheduler.schedule(this, 3, TimeUnit.SECONDS);

				String msg = AttachmentAdapter.this.fragment.getString(R.string.attachment_deleting_snackbar, item.fileName);

				AppUtils.showSnackbar(AttachmentAdapter.this.fragment.getView(),
						msg, AttachmentAdapter.this.fragment.getString(R.string.cancel), this);
			} else {
				// cancel(false) does not interrupt a delete that has already started; it only
				// stops one still waiting.
				this.pendingDelete.cancel(false);
				this.pendingDelete = null;
			}
		}

		@Override
		public void run() {
			// run has two roles told apart by pendingItem: null means the scheduled call that
			// deletes from the database, set means the UI-thread call that removes the row.
			if (this.pendingItem == null) {
				// Scheduled run: delete from the database, then remove the row on the UI thread
				final TxAttachment item = this.scheduledItem;
				this.pendingDelete = null;
				this.scheduledActivity.getComponent()
						.getAttachmentDao().deleteById(item.id);
				this.pendingItem = item;

				// Adapter changes must happen on the UI thread, so the second pass of run is
				// posted there.
				this.scheduledActivity.runOnUiThread(this);
			} else {
				try {
					remove(this.pendingItem);
				} catch (Exception e) {
					try {
						Crashlytics.logException(e);
					} catch (Throwable th) {
					}
				}
			}
		}
	}

	public static void openFileFrom(AttachmentAdapter adapter, TxAttachment data) {
		adapter.openFile(data);
	}

	public final void openFile(TxAttachment item) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		try {
			// Builds a file URI from the attachment's absolute path; failures such as no app
			// handling the MIME type are logged, not shown to the user.
			Uri data = Uri.parse("file://" + item.getFile(getContext(), false).getAbsolutePath());
			intent.setDataAndType(data, item.mimeType);
			this.fragment.getActivity().startActivity(intent);
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable th) {
			}
		}
	}

}
