/*
 * Dialog button handler that deletes one installment row. It keeps the activity and row key given
 * at construction and passes both to InstListActivity.deleteInst2 on any button press.
 */
package unnamed;

import android.content.DialogInterface;

import com.vj.bills.ui.InstListActivity;

//Delete Installment ListItem
public class DeleteInstallmentListener implements DialogInterface.OnClickListener{
	public final InstListActivity activity;
	public final long rowKey;
	
	public DeleteInstallmentListener(InstListActivity a, long k) {
		activity=a;
		rowKey=k;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InstListActivity.deleteInst2(activity, rowKey);
	}
	
}
