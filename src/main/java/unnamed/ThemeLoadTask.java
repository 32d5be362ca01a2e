/*
 * Loads category colors and icon names from array resources on a background thread. On completion
 * it calls onLoaded or onFailed, which subclasses implement.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.Random;

/**
 * async task for loading icons and colors from xml resources.
 * 
 */
public abstract class ThemeLoadTask extends AsyncTask {

	public Integer[] colors = null;
	public String[] iconNames = null;

	public Random random;

	@Override
	public void onPostExecute(Object result) {
		// Unboxing relies on doInBackground returning a Boolean on every path.
		boolean loaded = (Boolean) result;
		if (loaded) {
			onLoaded();
		} else {
			onFailed();
		}
	}

	public String[] getIconNames() {
		return iconNames;
	}

	@Override
	public Object doInBackground(Object[] ctx) {
		// Expects a Context as the first execute argument.
		Context[] contexts = {(Context) ctx[0]};
		random = new Random();
		try {
			String[] resStr = null;
			resStr = contexts[0].getResources().getStringArray(
					ArrayRes.cat_colors);
			colors = new Integer[resStr.length];
			for (int i = 0; i < resStr.length; i++) {
				// A string that Color.parseColor cannot read ends the load with false. colors is
				// then only partly filled, and iconNames is not read.
				colors[i] = Color.parseColor(resStr[i]);
			}
			iconNames = contexts[0].getResources().getStringArray(
					ArrayRes.cat_icons);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public abstract void onFailed();

	public abstract void onLoaded();
}
