/*
 * Dismisses a dialog once it is cancelled; the task passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissOnCancelListener implements DialogInterface.OnCancelListener {

  public DismissOnCancelListener(BillsReminderTask billsReminderTask) {
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    dialogInterface.dismiss();
  }
}
