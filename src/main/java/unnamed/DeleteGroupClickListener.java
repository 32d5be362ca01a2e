/*
 * Dialog click handler that asks the session module to delete the fragment's contact group. It
 * shows a short toast and notifies the callback when the deletion reports success, or shows a
 * warning message when it reports failure.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.widget.Toast;

public class DeleteGroupClickListener implements DialogInterface.OnClickListener {

    public final ContactGroupDetailFragment fragment;
    public final CompletionListener callback;

    public DeleteGroupClickListener(final ContactGroupDetailFragment contactGroupDetailFragment, final CompletionListener callback) {
        this.fragment = contactGroupDetailFragment;
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The completion callback runs only on success; on failure the caller is not notified.
        if(ContactGroupDetailFragment.activityOf(this.fragment).getComponent().getSessionModule().deleteGroup(this.fragment.contactGroup)) {
            AppUtils.showToast(fragment.getHostActivity(), this.fragment.getHostActivity().getString(R.string.group_deleted), Toast.LENGTH_SHORT);
            this.callback.onComplete();
        } else {
            AppUtils.showMessage(this.fragment.getHostActivity(), this.fragment.getString(R.string.delete_unsaved_warn), null);
        }
    }
}
