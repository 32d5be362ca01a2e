package unnamed;

import com.vj.moneya.R;

public class MaxTransactionsCallback implements OptionsDialog.OnOptionSelectedListener {
  public final TxDetailFragment owner;
  public final CompletionListener callback;

  public MaxTransactionsCallback(TxDetailFragment owner, CompletionListener
      completionListener) {
    this.owner = owner;
    this.callback = completionListener;
  }

  @Override
  public void onSelected(int optionId) {
    try {
      switch (optionId) {
        // Option 0 detaches the transaction from its recurrence and saves it.
        case 0:
          owner.tx.recurId = 0;
          owner.addRepeatTx();
          break;
        case 1:
          // The old recurrence id is kept because it is still needed to unlink and cancel
          // reminders after the save.
          long oldRid = owner.tx.recurId;
          owner.tx.recurId = 0;
          owner.addRepeatTx();
          owner.recurRepo.unlink(oldRid);
          owner.reminders.cancel(oldRid);
          break;
      }
      // Any other option id only runs the callback.
      callback.onComplete();
    } catch (Exception e) {
      // Any failure shows the max-transactions error, and the callback is not run.
      ErrorToaster.show(TxDetailFragment.hostActivityOf(owner), R.string.error_max_txs_exceeded);
    }
  }
}
