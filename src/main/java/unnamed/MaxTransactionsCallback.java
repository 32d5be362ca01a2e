/*
 * Acts on the option chosen in a single-choice dialog for the transaction in TxDetailFragment.
 * Options 0 and 1 both zero the transaction's updatedAt and save it. Option 1 also clears and
 * deletes the repeat record identified by the previous updatedAt value. The completion listener
 * then runs; if anything throws, an error toast is shown instead.
 */
package unnamed;

import com.vj.moneya.R;

public class MaxTransactionsCallback implements SingleChoiceDialog.OnOptionSelectedListener {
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
        case 0:
          owner.tx.updatedAt = 0;
          owner.saveTx();
          break;
        case 1:
          // The old value is captured before it is zeroed, because it is the id used afterwards to
          // clear and delete the repeat.
          long oldRid = owner.tx.updatedAt;
          owner.tx.updatedAt = 0;
          owner.saveTx();
          owner.transactionDao.clearRepeat(oldRid);
          owner.repeatTxDao.deleteById(oldRid);
          break;
      }
      // Also reached for option ids other than 0 and 1, which change nothing.
      callback.onComplete();
    } catch (Exception e) {
      ErrorToaster.show(TxDetailFragment.getHost(owner), R.string.error_max_txs_exceeded);
    }
  }
}
