/*
 * Keeps a drawer toggle icon and its accessibility description in step with a DrawerLayout. The
 * constructor picks a Delegate that writes to a Toolbar, to a delegate supplied by the activity,
 * or to the activity's framework ActionBar. Drawer callbacks a and b, and syncState, push a
 * progress of 0 or 1 into the shared arrowDrawable and set the open or close description through
 * that delegate. syncState also installs the drawable as the indicator when drawerIndicatorEnabled
 * is set.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle implements DrawerLayout.d {

	public final Delegate delegate;
	public final int openDescRes;
	public final int closeDescRes;
	public final DrawerLayout drawerLayout;
	public s0 arrowDrawable;
	public View.OnClickListener navigationClickListener;
	public boolean drawerIndicatorEnabled = true;
	public boolean drawerIndicatorVisible = true;
	public boolean warned = false;

	public DrawerToggle(Activity mActivity, DrawerLayout drawerLayout,
			Toolbar toolbar, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		// A toolbar takes precedence, and its navigation clicks go to a NavigationClickListener
		// bound to this toggle. The ActionBar delegate is used only when no toolbar is given and
		// the activity is not a DelegateProvider.
		if (toolbar != null) {
			this.delegate = new ToolbarDelegate(toolbar);
			toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
		} else if (mActivity instanceof DelegateProvider) {
			this.delegate = ((DelegateProvider) mActivity)
					.getDrawerToggleDelegate();
		} else {
			this.delegate = new ActivityDelegate(mActivity);
		}
		this.drawerLayout = drawerLayout;
		this.openDescRes = openDrawerContentDescRes;
		this.closeDescRes = closeDrawerContentDescRes;
		// The drawable is built from the delegate's themed context, so it follows the toolbar's or
		// action bar's theme.
		this.arrowDrawable = new s0(
				this.delegate.getActionBarThemedContext());
		this.delegate.getThemeUpIndicator();
	}

	public void setActionBarDescription(int contentDescRes) {

	}

	public void syncState() {
		// The state is read from the drawer at Gravity.START. A true result gives progress 1 and
		// the close description, and false gives 0 and the open description.
		if (drawerLayout.e(Gravity.START)) {
			setArrowProgress(1.0f);
		} else {
			setArrowProgress(0f);
		}

		if (drawerIndicatorEnabled) {
			Drawable indicator = arrowDrawable;
			int contentDescRes = drawerLayout
					.e(Gravity.START) ? closeDescRes
					: openDescRes;
			// warned limits the log to one line per toggle, however often syncState runs.
			if (!warned && !delegate.isNavigationVisible()) {
				Log.w("ActionBarDrawerToggle",
						"DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
				warned = true;
			}
			delegate.setActionIndicator(indicator,
					contentDescRes);
		}
	}

	// Drawer closed
	@Override
	public void b(View drawerView) {
		setArrowProgress(0f);
		if (drawerIndicatorEnabled) {
			delegate.setActionDescription(openDescRes);
		}
	}

	/**
	 * @param progress
	 *            0 when the drawer is closed, 1 when it is open.
	 */
	public final void setArrowProgress(float progress) {
		// Only exact 1 or 0 changes field i. A value in between, such as 0.5, leaves i as it was
		// and only updates j. Each field is written and invalidated only when it changes, so
		// repeated calls with the same value do not redraw.
		if (progress == 1f) {
			s0 arrow = arrowDrawable;
			if (!(arrow.i)) {
				arrow.i = true;
				arrow.invalidateSelf();
			}
		} else if (progress == 0f) {
			s0 arrow = arrowDrawable;
			if (arrow.i) {
				arrow.i = false;
				arrow.invalidateSelf();
			}
		}
		s0 arrow = arrowDrawable;
		if (arrow.j != progress) {
			arrow.j = progress;
			arrow.invalidateSelf();
		}
	}

	// Drawer opened
	@Override
	public void a(View drawerView) {
		setArrowProgress(1f);
		if (drawerIndicatorEnabled) {
			delegate.setActionDescription(closeDescRes);
		}
	}

	/**
	 * Writes to the framework ActionBar. Each method does nothing when the activity has none.
	 */
	public static class ActivityDelegate implements Delegate {

		public final Activity activity;

		public ActivityDelegate(Activity activity) {
			this.activity = activity;
		}

		@Override
		public Drawable getThemeUpIndicator() {
			// Reads homeAsUpIndicator from the action bar style and recycles the TypedArray after
			// copying out the drawable.
			final TypedArray a = getActionBarThemedContext().obtainStyledAttributes(null,
				new int[]{android.R.attr.homeAsUpIndicator},
				android.R.attr.actionBarStyle, 0);
			final Drawable result = a.getDrawable(0);
			a.recycle();
			return result;		
		}
		
		@Override
		public Context getActionBarThemedContext() {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				return actionBar.getThemedContext();
			}
			return activity;
		}

		@Override
		public boolean isNavigationVisible() {
			ActionBar actionBar = activity.getActionBar();
			// Visible only when DISPLAY_HOME_AS_UP is set in the display options.
			return actionBar != null
					&& (actionBar.getDisplayOptions()
							& ActionBar.DISPLAY_HOME_AS_UP) != 0;
		}

		@Override
		public void setActionIndicator(Drawable info, int contentDescRes) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setHomeAsUpIndicator(info);
				actionBar.setHomeActionContentDescription(contentDescRes);
			}
		}

		@Override
		public void setActionDescription(int contentDescRes) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setHomeActionContentDescription(contentDescRes);
			}
		}
	}
	
	public static class ToolbarDelegate implements Delegate {

		public final Toolbar toolbar;
		/**
		 * The icon and description are captured at construction, so a resource id of 0 can restore
		 * the toolbar's own description.
		 */
		public final Drawable upIndicator;
		public final CharSequence description;

		public ToolbarDelegate(Toolbar toolbar) {
			this.toolbar = toolbar;
			upIndicator = toolbar.getNavigationIcon();
			this.description = toolbar.getNavigationContentDescription();
		}
		@Override
		public void setActionIndicator(Drawable upDrawable,
				int contentDescRes) {
			toolbar.setNavigationIcon(upDrawable);
			setActionDescription(contentDescRes);
		}

		@Override
		public Drawable getThemeUpIndicator() {
			return upIndicator;
		}

		@Override
		public Context getActionBarThemedContext() {
			return toolbar.getContext();
		}

		@Override
		public boolean isNavigationVisible() {
			// A toolbar shows its navigation icon directly, so the warning in syncState never
			// fires for it.
			return true;
		}

		@Override
		public void setActionDescription(int contentDescRes) {
			// An id of 0 restores the description saved at construction, not an empty one.
			if (contentDescRes == 0) {
				toolbar.setNavigationContentDescription(description);
			} else {
				toolbar.setNavigationContentDescription(contentDescRes);
			}
		}
	}
	
	/**
	 * Everything the toggle needs from whatever hosts the navigation icon.
	 */
	public interface Delegate {
		public Context getActionBarThemedContext();
		public Drawable getThemeUpIndicator();		
		public void setActionIndicator(Drawable info, int contentDescRes);
		public boolean isNavigationVisible();
		public void setActionDescription(int contentDescRes);
	}
	
	/**
	 * Lets an activity supply its own Delegate when no toolbar is passed.
	 */
	public interface DelegateProvider {
		Delegate getDrawerToggleDelegate();
	}
}
