/*
 * Runs an action mode inside an ActionBarContextView. Title, subtitle and custom view go straight
 * to that view, while item selections and menu changes from ActionMenu are forwarded to the
 * ActionModeCallback. finish tells the callback once that the mode has ended.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ToolbarActionMode extends ActionMode2 implements ActionMenu.Callback {
	
	public Context context;
	public ActionBarContextView actionBarView;
	/**
	 * Held weakly, so getCustomView returns null once the view has been collected.
	 */
	public WeakReference<View> customViewRef;
	public ActionModeCallback callback;
	public ActionMenu menu;
	public boolean finished;
	
	public ToolbarActionMode(Context context, ActionBarContextView actionBarView,
	                         ActionModeCallback callback, boolean isFloating) {
		this.context = context;
		this.actionBarView = actionBarView;
		this.callback = callback;
		// Items without their own choice show as actions only if there is room.
		this.menu = new ActionMenu(actionBarView.getContext())
			.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.setCallback(this);
	}
	
	@Override
	public void setSubtitle(CharSequence subtitle) {
		actionBarView.setSubtitle(subtitle);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		actionBarView.setTitle(title);
	}
	
	@Override
	public Menu getMenu() {
		return menu;
	}
	
	@Override
	public MenuInflater getMenuInflater() {
		return new ActionMenuInflater(actionBarView.getContext());
	}
	
	@Override
	public CharSequence getSubtitle() {
		return actionBarView.getSubtitle();
	}
	
	@Override
	public CharSequence getTitle() {
		return actionBarView.getTitle();
	}
	
	@Override
	public void dispatchCreateMenu() {
		// Calls onPrepareActionMode, not onCreateActionMode, on the callback.
		callback.onPrepareActionMode(this, menu);
	}
	
	@Override
	public boolean isTitleOptional() {
		return actionBarView.c();
	}
	
	@Override
	public boolean onMenuItemSelected(ActionMenu menu, MenuItem item) {
		return callback.onActionItemClicked(this, item);
	}
	
	@Override
	public void onMenuModeChange(ActionMenu menu) {
		// Re-runs preparation on the callback so it can update items before e() is called on the
		// context view.
		dispatchCreateMenu();
		actionBarView.e();
	}
	
	@Override
	public void setSubtitleRes(int resId) {
		setSubtitle(context.getString(resId));
	}
	
	@Override
	public void setTitleRes(int resId) {
		setTitle(context.getString(resId));
	}
	
	@Override
	public void setCustomView(View view) {
		actionBarView.setCustomView(view);
		customViewRef = view != null? new WeakReference<>(view) : null;
	}
	
	@Override
	public View getCustomView() {
		return customViewRef != null? customViewRef.get() : null;
	}
	
	@Override
	public void finish() {
		// The finished flag makes repeated calls no-ops, so onDestroyActionMode fires at most once
		// per mode.
		if(finished) {
			return;
		}
		finished = true;
		// The accessibility event is sent before the callback runs.
		actionBarView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		callback.onDestroyActionMode(this);
	}
	
	@Override
	public void setTitleOptional(boolean titleOptional) {
		this.titleOptional = titleOptional;
		actionBarView.setTitleOptional(titleOptional);
	}
}
