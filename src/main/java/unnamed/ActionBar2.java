/*
 * An abstract action-bar contract in which subclasses must supply the icon, logo, title, home,
 * progress, split, subtitle and custom-display settings, key handling, height and context. The
 * action-mode, menu, shortcut, visibility and collapse hooks have concrete defaults that do
 * nothing or return null or false, so subclasses override only what they support. Nested layout
 * params carry a gravity read from XML or set in code.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;
import androidx.appcompat.view.ActionMode;

public abstract class ActionBar2 {
    /**
     * Returns null, so a subclass that does not override this reports that no action mode was
     * started.
     */
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    public abstract void setIcon(int resId);

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public boolean hasExpandedMenu() {
        return false;
    }

    public abstract void setLogo(Drawable logo);

    public abstract void setTitle(CharSequence title);

    public abstract void setHomeEnabled(boolean b);

    public boolean isShowing() {
        return false;
    }

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onKeyShortcut(KeyEvent event) {
        return false;
    }

    public void invalidateMenu() {
    }

    public abstract void setShowProgress(boolean b);

    public abstract boolean isTitleVisible();

    public abstract int getHeight();

    public abstract void setSplitVisible(boolean b);

    public abstract Context getContext();

    public abstract void setSubtitleVisible(boolean b);

    public abstract void setDisplayCustom(boolean b);

    public boolean collapseActionView() {
        return false;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Margin layout params extended with a gravity field for children placed in the action bar.
     */
    public static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = 0;

        public ActionBarLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Reads layout_gravity from the ActionBarLayout styleable and falls back to 0 when the
            // attribute is absent; the TypedArray must be recycled afterwards.
            final TypedArray array = context.obtainStyledAttributes(
                    attrs, R.styleable.ActionBarLayout);
            gravity = array.getInt(
                    R.styleable.ActionBarLayout_android_layout_gravity, 0);
            array.recycle();
        }

        public ActionBarLayoutParams(int width, int height) {
            super(width, height);
            // Params built in code default to vertically centered and start-aligned.
            gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        }

        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        /**
         * Generic params carry no gravity, so gravity keeps its field default of 0.
         */
        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Deprecated
    public abstract static class ActionModeSession {
        public abstract CharSequence getTitle();

        public abstract void finish();

        public abstract View getCustomView();

        public abstract Drawable getIcon();

        public abstract CharSequence getSubtitle();
    }
}
