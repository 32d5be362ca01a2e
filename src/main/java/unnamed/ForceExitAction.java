package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of the force-update dialog: leaves the app.
 */
public class ForceExitAction implements DialogInterface.OnClickListener {

    public final AppUpdateChecker checker;

    public ForceExitAction(AppUpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUpdateChecker.forceExit(checker);
    }
}
