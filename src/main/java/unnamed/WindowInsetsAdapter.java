/*
 * Passes the top system window inset through the delegate's status guard and, if the delegate
 * changes it, replaces only that value before default inset handling.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

/**
 * Lets the delegate adjust the top system window inset before the insets are dispatched.
 */
public class WindowInsetsAdapter implements OnApplyWindowInsetsListener {
	public final AppCompatDelegateImpl delegate;

	public WindowInsetsAdapter(AppCompatDelegateImpl delegate) {
		this.delegate = delegate;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		final int top = insets.getSystemWindowInsetTop();
		final int actionBarInsetTop = delegate.updateStatusGuard(top);
		// For example, a reported top of 48 that the delegate returns as 0 yields insets with top
		// 0 and unchanged left, right and bottom.
		if (top != actionBarInsetTop) {
			insets = insets.replaceSystemWindowInsets(
					insets.getSystemWindowInsetLeft(),
					actionBarInsetTop,
					insets.getSystemWindowInsetRight(),
					insets.getSystemWindowInsetBottom()
			);
		}
		return ViewCompat.onApplyWindowInsets(v, insets);
	}
}
