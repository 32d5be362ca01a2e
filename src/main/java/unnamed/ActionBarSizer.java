/*
 * Computes the action bar height in pixels from the ActionBar style, and caps it at the stacked
 * maximum height when the resources say tabs are not embedded in the bar.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.appcompat.R;

public class ActionBarSizer {
	public Context context;

	public ActionBarSizer(Context context) {
		this.context = context;
	}

	public int getActionBarHeight() {
		final TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar, Attr.actionBarStyle, 0);
		// Falls back to 0 when the style sets no height.
		int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);
		final Resources r = context.getResources();
		if (!shouldEmbedTabs()) {
			height = Math.min(height, r.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
		}
		// Recycles the TypedArray once its value is read, so it must not be used after this.
		a.recycle();
		return height;
	}

	public boolean shouldEmbedTabs() {
		final Resources res = context.getResources();
		return res.getBoolean(BoolResources.abc_action_bar_embed_tabs);
	}

}
