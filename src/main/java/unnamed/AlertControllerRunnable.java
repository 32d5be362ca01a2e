/*
 * Captures an AlertController and two views so that a later run can pass them, along with the
 * controller's g field, to AlertController's static method a.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertController;

public class AlertControllerRunnable implements Runnable {
    public final AlertController controller;
    public final View view1;
    public final View view2;

    public AlertControllerRunnable(AlertController controller, View layout1, View layout2) {
        this.controller = controller;
        this.view1 = layout1;
        this.view2 = layout2;
    }

    @Override
    public void run() {
        AlertController.a(controller.g, view1, view2);
    }
}
