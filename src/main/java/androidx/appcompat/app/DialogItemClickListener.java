/*
 * Forwards a tap on a row of an alert dialog's list to the click listener held in the dialog's
 * params. Whether the dialog then closes depends on the list mode.
 */
package androidx.appcompat.app;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertController.AlertParams builder;
    public final AlertController dialog;

    public DialogItemClickListener(AlertController.AlertParams builder, AlertController dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        this.builder.mOnClickListener.onClick(dialog.mDialog, position);
        // Single-choice lists stay open after a tap so the choice can change. Other lists close as
        // soon as the listener has run.
        if (!this.builder.mIsSingleChoice) {
            this.dialog.mDialog.dismiss();
        }
    }
}
