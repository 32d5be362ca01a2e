/*
 * Holds a process-wide registry of delegates and the default night mode, and declares the
 * lifecycle and content calls each delegate implements. Registration stores weak references under
 * delegatesLock, so the registry does not keep a delegate alive. setDefaultNightMode2 pushes a
 * changed mode to every delegate still reachable. The factory methods create AppCompatDelegateImpl
 * for an activity or a dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class NightModeDelegate {
	
	/**
	 * -100 is outside the accepted values, so the first valid call to setDefaultNightMode2 always
	 * counts as a change.
	 */
	public static int defaultNightMode = -100;
	public static final CompactSet<WeakReference<NightModeDelegate>> activeDelegates = new CompactSet<>(0);
	public static final Object delegatesLock = new Object();
	
	/**
	 * Also prunes references whose delegates were collected. It takes delegatesLock itself; Java
	 * monitors are reentrant, so callers already holding the lock can call it.
	 */
	public static void removeDelegateRef(NightModeDelegate delegate) {
		synchronized(delegatesLock) {
			Iterator<WeakReference<NightModeDelegate>> it = activeDelegates.iterator();
			while(it.hasNext()) {
				final NightModeDelegate d = it.next().get();
				if(d == delegate || d == null)
					it.remove();
			}
		}
	}
	
	public static NightModeDelegate createForActivity(Activity activity, ActionModeListener callback) {
		return new AppCompatDelegateImpl(activity, null, callback, activity);
	}
	
	public static void registerDelegate(NightModeDelegate delegate) {
		synchronized(delegatesLock) {
			// Make sure we're not already registered
			removeDelegateRef(delegate);
			activeDelegates.add(new WeakReference<>(delegate));
		}
	}
	
	public static NightModeDelegate createForDialog(Dialog dialog, ActionModeListener callback) {
		return new AppCompatDelegateImpl(dialog.getContext(), dialog.getWindow(), callback, dialog);
	}
	
	public abstract void onCreateDelegate();
	
	public abstract void onStartDelegate();
	
	public abstract void onStopDelegate();
	
	public static void unregisterDelegate(NightModeDelegate delegate) {
		synchronized(delegatesLock) {
			removeDelegateRef(delegate);
		}
	}
	
	/**
	 * Only -1 through 3 are accepted; other values are logged and ignored, and setting the current
	 * value again does nothing.
	 */
	public static void setDefaultNightMode2(int mode) {
		switch(mode) {
			case -1:
			case 0:
			case 1:
			case 2:
			case 3:
				if(defaultNightMode != mode) {
					defaultNightMode = mode;
					applyNightModeToAll();
				}
				break;
			default:
				Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
				break;
		}
	}
	
	/**
	 * The lock is held for the whole pass, so registration from another thread waits until every
	 * live delegate has applied the mode.
	 */
	public static void applyNightModeToAll() {
		synchronized(delegatesLock) {
			for(WeakReference<NightModeDelegate> ref : activeDelegates) {
				final NightModeDelegate delegate = ref.get();
				if(delegate != null) {
					delegate.applyDayNight();
				}
			}
		}
	}
	
	public abstract DrawableToggle.Delegate getActionBar();
	
	public abstract void setLocalNightMode(int nightMode);
	
	public abstract boolean requestFeature(int featureId);
	
	public abstract void setContentView(View v);
	
	public abstract void setContentViewWithParams(View v, ViewGroup.LayoutParams lp);
	
	public abstract void addContentView(View v, ViewGroup.LayoutParams lp);
	
	public abstract void setTitle(CharSequence title);
	
	public abstract void onDestroyDelegate();
	
	public abstract ActionMode2 startActionMode(ActionMode2.ActionModeCallback callback);
	
	public abstract boolean applyDayNight();
	
	public abstract void onSaveState(Bundle outState);
}
