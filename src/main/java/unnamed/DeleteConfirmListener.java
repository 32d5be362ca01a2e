/*
 * Handles the confirm button of a delete dialog. It deletes the fragment's current transaction
 * through its DAO, shows a success toast and finishes the host activity with RESULT_OK. The toast
 * and the finish follow the delete call without checking its outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.vj.moneya.R;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final TxDetailFragment fragment;

    public DeleteConfirmListener(TxDetailFragment txDetailFragment) {
        this.fragment = txDetailFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Delete the current transaction
        fragment.transactionDao.delete(fragment.tx);
        AppUtils.showToast(fragment.getHostActivity(), fragment
                .getString(R.string.tx_delete_success), Toast.LENGTH_SHORT);

        fragment.getHostActivity().finishWithResult(Activity.RESULT_OK);
    }
}
