package unnamed;

public class BalanceResetListener implements SingleChoiceDialog.OnOptionSelectedListener {

    public final CompletionListener listener;
    public final BillDetailFragment host;

    public BalanceResetListener(BillDetailFragment host, CompletionListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void onSelected(int position) {
        // 0 clears this bill's stamp only; 1 also passes the old stamp to the repository.
        switch (position) {
            //Clear the stamp of this bill only
            case 0:
                host.bill.stamp = 0;
                host.saveBillWithRetry();
                break;
            //Clear the stamp and hand the old one to the repository
            case 1:
                // Read before zeroing, or the repository would receive 0.
                long stamp = host.bill.stamp;
                host.bill.stamp = 0;
                host.saveBillWithRetry();

                RecurBillDao traxRepo = host.getBillRepo();
                traxRepo.getDao().getBillDao().unlinkRecurrence(stamp);
                break;
            default:
        }
        // Called for every position, including unknown ones.
        listener.onComplete();
    }


}
