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
        // 0 clears this bill's recurId only; 1 also passes the old recurId to the repository.
        switch (position) {
            //Clear the recurId of this bill only
            case 0:
                host.bill.recurId = 0;
                host.saveBillWithRetry();
                break;
            //Clear the recurId and hand the old one to the repository
            case 1:
                // Read before zeroing, or the repository would receive 0.
                long recurId = host.bill.recurId;
                host.bill.recurId = 0;
                host.saveBillWithRetry();

                RecurBillDao traxRepo = host.getBillRepo();
                traxRepo.getDao().getBillDao().unlinkRecurrence(recurId);
                break;
            default:
        }
        // Called for every position, including unknown ones.
        listener.onComplete();
    }


}
