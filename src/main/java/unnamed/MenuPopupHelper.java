/*
 * Builds a menu popup lazily and shows it next to an anchor view. getPopup picks a cascading popup
 * when the display's smaller real dimension reaches a dimension resource, otherwise a standard
 * one, and copies the stored anchor, callback, icon flag and gravity into it. The cached popup
 * lives until its dismiss listener clears it, so the next show builds a fresh one with the current
 * settings. tryShow and showAt both reach the popup through getPopup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.R;

public class MenuPopupHelper implements MenuHelper {
    public final Context context;
    public final MenuBuilder menu;
    public final boolean overflowOnly;

    public final int popupStyleAttr;
    public final int popupStyleRes;

    public View anchorView;
    public MenuPopup popup;
    public PopupPresenter.Callback callback;
    public PopupWindow.OnDismissListener dismissListener;

    public int gravity = Gravity.START;
    public boolean forceShowIcon;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView,
                           boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public MenuPopup getPopup() {
        if (popup == null) {
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            final Point point = new Point();
            d.getRealSize(point);

            // Comparing the smaller side of the real size keeps the choice the same in both
            // orientations, e.g. a 1920x1080 display compares 1080 against the resource's pixel
            // size.
            final boolean isLargeScreenDevice = Math.min(point.x, point.y)
                    >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width);
            MenuPopup popup = isLargeScreenDevice
                    ? new CascadingMenuPopup(context, anchorView, popupStyleAttr, popupStyleRes, overflowOnly)
                    : new StandardMenuPopup(context, menu, anchorView, popupStyleAttr, popupStyleRes, overflowOnly);

            popup.addMenu(menu);
            // Dismissal goes through the internal listener so the helper drops its cached popup
            // before the client listener runs.
            popup.setOnDismissListener(internalDismissListener);
            popup.setAnchorView(anchorView);
            popup.setCallback(callback);
            popup.setForceShowIcon(forceShowIcon);
            popup.setGravity(gravity);

            this.popup = popup;
        }
        return popup;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            handleDismiss();
        }
    };

    public void handleDismiss() {
        // Clearing first means a client listener that shows the menu again gets a newly built
        // popup instead of the dismissed one.
        popup = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean tryShow() {
        // An already showing popup counts as success; without an anchor nothing is shown and false
        // tells the caller so.
        if (isShowing()) {
            return true;
        }
        if (anchorView == null) {
            return false;
        }

        // This path always sets the popup's overflow flag to false, whatever overflowOnly was
        // given to the constructor, because showAt applies its own argument on every show.
        showAt(0, 0, false, false);
        return true;
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean overflowOnly) {
        final MenuPopup popup = getPopup();
        popup.setOverflowOnly(overflowOnly);

        if (useOffsets) {
            // Gravity is resolved against the anchor's layout direction; when its horizontal part
            // comes out as RIGHT, x is moved left by the anchor's width.
            final int hgrav = FontLoader.getAbsoluteGravity(gravity, ViewUtils.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (hgrav == Gravity.RIGHT) {
                x -= anchorView.getWidth();
            }

            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);

            // half of a 48dp touch epicenter, in pixels
            final int halfSize = (int) (context.getResources().getDisplayMetrics().density * 48.0F / 2.0F);
            popup.epicenterBounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }

        popup.show();
    }

    public void setCallback(PopupPresenter.Callback callback) {
        // The callback is kept for popups built later and also pushed to the current one, so the
        // change takes effect either way.
        this.callback = callback;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }
}
