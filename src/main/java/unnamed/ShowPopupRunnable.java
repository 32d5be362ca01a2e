/*
 * Shows a menu popup window when run, but only if its anchor view exists and is attached to a
 * window, since showing a popup needs the anchor's window token.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.MenuPopupWindow;

public class ShowPopupRunnable implements Runnable {

    public final MenuPopupWindow popup;

    public ShowPopupRunnable(MenuPopupWindow popup) {
            this.popup = popup;
        }

        @Override
        public void run() {
            final View view = popup.getAnchorView();
            if (view == null || view.getWindowToken() == null) {
                return;
            }

            popup.show();
        }
    }
