package unnamed;

import android.content.DialogInterface;

/**
 * "Later" on the rate prompt: suppresses prompts and asks again after five days.
 */
public class DialogClickHandler implements DialogInterface.OnClickListener {

    public final RatePromptTask it;

    public DialogClickHandler(RatePromptTask ratePromptTask) {
        it = ratePromptTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatePromptTask.suppressPrompts(it);
        it.storeDateTime("nextPopupDt", DateUtils.currentDateTime().plusDays(5));
    }
}
