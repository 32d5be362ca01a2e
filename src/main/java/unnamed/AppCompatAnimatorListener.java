/*
 * When the animation starts, shows delegate.v and has its parent reapply window insets; when it
 * ends, restores full alpha, then unhooks and clears delegate.y.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class AppCompatAnimatorListener extends ViewAnimatorListener {
    public final AppCompatDelegateImpl delegate;

    public AppCompatAnimatorListener(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

    public void onAnimationStart(View view) {
        // 0 is View.VISIBLE.
        this.delegate.v.setVisibility(0);
        this.delegate.v.sendAccessibilityEvent(32);
        // The instanceof check is needed because getParent returns a ViewParent, which need not be
        // a View.
        if (this.delegate.v.getParent() instanceof View) {
            ViewCompat.requestApplyInsets((View) this.delegate.v.getParent());
        }
    }

    public void onAnimationEnd(View view) {
        this.delegate.v.setAlpha(1.0f);
        this.delegate.y.setListener(null);
        this.delegate.y = null;
    }
}
