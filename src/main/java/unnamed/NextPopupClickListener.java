/*
 * Dialog handler that suppresses the rate prompt and stores a next-popup time five days from now
 * under the nextPopupDtdrive key.
 */
package unnamed;

import android.content.DialogInterface;

public class  NextPopupClickListener implements DialogInterface.OnClickListener {
    public final RatePromptTask it;

    public NextPopupClickListener(RatePromptTask ratePromptTask) {
        it = ratePromptTask;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RatePromptTask.suppressPrompts(it);
        it.storeDateTime("nextPopupDtdrive", DateUtils.currentDateTime().plusDays(5));
    }
}
