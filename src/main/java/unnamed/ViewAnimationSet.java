/*
 * Starts and cancels the animators of a group of views together and reports the group as one
 * animation. start applies the shared delay and interpolator to each view's animator and attaches
 * one proxy listener. The proxy forwards the first start and the last end to listener, each with a
 * null view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewAnimationSet {
	/**
	 * -1 means no delay is applied; any value of 0 or more is set on every view.
	 */
	public long startDelay = -1;	
	public Interpolator interpolator;
	public AnimationListener listener;
	public boolean running;	
	
	class ViewAnimatorListener extends AnimationListenerAdapter {
		public boolean started = false;
		public int endCount = 0;

		@Override
		public void onAnimationStart(View view) {
			// Only the first view's start is forwarded.
			if(started) {
				return;
			} 
			
			started = true;
			if(listener != null) {
				listener.onAnimationStart(null);
			}
		}
		
		@Override
		public void onAnimationEnd(View view) {			
			// With three views the group's end is reported on the third end call; the counters
			// then reset so the set can run again.
			endCount++;
			if(endCount == views.size()) {
				// all of them have ended
				if(listener != null) {
					listener.onAnimationEnd(null);
				} 
				endCount = 0;
				started = false;
				
				running = false;
			}
		}		
	}
	
	/**
	 * Does nothing unless the set is running.
	 */
	public void cancel() {
		if(!running) {
			return;
		}
		for(AnimatedViewRef ref: views) {
			ref.cancel();
		}
		running = false;
	}
	
	public void start() {
		if(running) {
			return;
		}
		for(AnimatedViewRef ref: views) {
			if(startDelay >= 0) {
				ref.setStartDelay(startDelay);
			}
			if(interpolator != null) {
				View view = ref.viewRef.get();
				if(view != null) {
					view.animate().setInterpolator(interpolator);
				}
			}
			if(listener != null) {
				// The proxy is attached only when a listener is set.
				ref.setListener(proxyListener);
			}
			View view = ref.viewRef.get();
			if(view != null) {
				view.animate().start();
			}
		}
		running = true;
	}
	
	public final ArrayList<AnimatedViewRef> views;
	public final AnimationListenerAdapter proxyListener;
	
	public ViewAnimationSet() {
		proxyListener = new ViewAnimatorListener();
		views = new ArrayList<AnimatedViewRef>();
	}
}
