/*
 * Dialog button handler that deletes the fragment's label through the session module. Success
 * shows a toast and then calls the completion listener; failure shows a warning message and skips
 * the listener. The which argument is not checked, so it acts for whichever button it is attached
 * to.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.DialogInterface;

public class DeleteBillClickListener implements DialogInterface.OnClickListener {

  public final CompletionListener callback;
  public final LabelDetailFragment fragment;

  public DeleteBillClickListener(LabelDetailFragment fragment, CompletionListener
      completionListener) {
    this.fragment = fragment;
    callback = completionListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
//    delete logic
    boolean deleted = fragment.getHostActivity().getComponent().getSessionModule()
        .deleteLabel(fragment.label);
    if (deleted) {
      AppUtils.showToast(fragment.getHostActivity(), fragment.getHostActivity()
          .getString(R.string.label_deleted), 0);
      callback.onComplete();
    } else {
      AppUtils.showMessage(fragment.getHostActivity(), fragment.getString(R.string.delete_unsaved_warn),
          null);
    }
  }
}
