/*
 * Holds an alert controller and two views so that a later run passes them, together with a field
 * read from the controller at that moment rather than at construction, to the controller's static
 * helper.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertController;

public class AlertSetupRunnable implements Runnable {
    public final AlertController alertController;
    public final View topPanel;
    public final View buttonPanel;

    public AlertSetupRunnable(AlertController alertController, View topPanel, View buttonPanel) {
            this.alertController = alertController;
            this.topPanel = topPanel;
            this.buttonPanel = buttonPanel;
        }

        @Override
        public void run() {
            AlertController.a(alertController.A, topPanel, buttonPanel);
        }
    }
