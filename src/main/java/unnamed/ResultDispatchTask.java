/*
 * Runnable that passes a SKU query result to the listener held by the enclosing query runner,
 * first copying its response code and debug message into a newly built BillingResult.
 */
package unnamed;

public class ResultDispatchTask implements Runnable {
    public final SkuListing.Result result;
    public final BillingConnection.QueryRunner enclosing;



    public ResultDispatchTask(BillingConnection.QueryRunner enclosing, SkuListing.Result result) {
        this.enclosing = enclosing;
        this.result = result;
    }

    @Override
    public void run() {
        SkuDetailsListener listener = enclosing.val$f;
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.responseCode = result.responseCode;
        builder.debugMessage = result.debugMessage;
        listener.onSkuDetailsResponse(builder.build(), result.detailsList);
    }
}
