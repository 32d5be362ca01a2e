/*
 * Keeps a view's background tinted from three sources and reapplies the tint whenever one of them
 * changes. supportTint holds the list and mode set through the setSupport methods, backgroundTint
 * holds the default list the tint manager gives for the current background resource, and tempTint
 * is scratch space for the view's current tint. Each setter updates its holder and then calls
 * applySupportBackgroundTint, which picks one source and tints the background drawable with the
 * view's drawable state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper {
	public final View view;
	public final DrawableTinter tintManager;
	
	public int backgroundResId = -1;
	
	public TintInfo supportTint;
	public TintInfo backgroundTint;
	public TintInfo tempTint;
	
	public BackgroundTintHelper(View view) {
		this.view = view;
		tintManager = DrawableTinter.get();
	}
	
	/**
	 * Only attributes that are present are applied: the background resource's default tint goes to
	 * backgroundTint, while an explicit tint list and mode go to the view itself through
	 * ViewUtils.
	 */
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		TypedArrayWrapper a = TypedArrayWrapper.obtainWithStyle(view.getContext(), attrs,
			AttrIds.ViewBackgroundHelper, defStyleAttr, 0);
		try {
			if(a.hasValue(AttrIds.ViewBackgroundHelper_android_background)) {
				backgroundResId = a.getResourceIdOrDefault(AttrIds.ViewBackgroundHelper_android_background, -1);
				ColorStateList tint = tintManager.getTintList(view.getContext(), backgroundResId);
				if(tint != null) {
					setInternalBackgroundTint(tint);
				}
			}
			if(a.hasValue(AttrIds.ViewBackgroundHelper_backgroundTint)) {
				ViewUtils.setBackgroundTintList(view, a.getColorStateListValue(AttrIds.ViewBackgroundHelper_backgroundTint));
			}
			if(a.hasValue(AttrIds.ViewBackgroundHelper_backgroundTintMode)) {
				ViewUtils.setBackgroundTintMode(view, DrawableHelper.parseTintMode(a.getIntValue(AttrIds.ViewBackgroundHelper_backgroundTintMode, -1), null));
			}
		}
		finally {
			// Recycled in finally so the typed array is released even when a lookup throws.
			a.typedArray.recycle();
		}
	}
	
	public ColorStateList getSupportBackgroundTintList() {
		return supportTint != null? supportTint.tintList : null;
	}
	
	/**
	 * Creates the holder on first use; hasTintList is set even for a null tint, which marks an
	 * explicit choice.
	 */
	public void setSupportBackgroundTintList(ColorStateList tint) {
		if(supportTint == null) {
			supportTint = new TintInfo();
		}
		supportTint.tintList = tint;
		supportTint.hasTintList = true;
		
		applySupportBackgroundTint();
	}
	
	public PorterDuff.Mode getSupportBackgroundTintMode2() {
		return supportTint != null? supportTint.tintMode : null;
	}
	
	public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
		if(supportTint == null) {
			supportTint = new TintInfo();
		}
		supportTint.tintMode = tintMode;
		supportTint.hasTintMode = true;
		
		applySupportBackgroundTint();
	}
	
	public void resetBackgroundState() {
		backgroundResId = -1;
		setInternalBackgroundTint(null);
		applySupportBackgroundTint();
	}
	
	public void setBackgroundResource(int resId) {
		backgroundResId = resId;
		// Without a tint manager the resource tint is cleared.
		setInternalBackgroundTint(tintManager != null? tintManager.getTintList(view.getContext(), resId) : null);
		applySupportBackgroundTint();
	}
	
	/**
	 * With no background nothing happens. Otherwise the view's current tint is used first if it
	 * has one: that check always runs on API 21, runs above 21 only while a resource tint exists,
	 * and never runs below 21. Failing that, supportTint wins over backgroundTint. Example: on API
	 * 23 with a resource tint and a view tint list, the view's list is applied and the return
	 * skips both holders.
	 */
	public void applySupportBackgroundTint() {
		Drawable background = view.getBackground();
		if(background != null) {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ?
				backgroundTint != null : Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
				if(tempTint == null) {
					tempTint = new TintInfo();
				}
				// Reused between calls, so clear() drops the previous pass's list and mode before
				// new ones are collected.
				final TintInfo info = tempTint;
				info.clear();
				
				// Collect the View's current background tint
				final ColorStateList tintList = ViewUtils.getBackgroundTintList(view);
				if(tintList != null) {
					info.hasTintList = true;
					info.tintList = tintList;
				}

				// Collect the View's current background tint mode
				final PorterDuff.Mode mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
					view.getBackgroundTintMode() :
					view instanceof TintableBackground
						? ((TintableBackground)view).getSupportBackgroundTintMode() :
						null;
				
				if(mode != null) {
					info.hasTintMode = true;
					info.tintMode = mode;
				}
				
				if(info.hasTintList || info.hasTintMode) {
					// If we have a Tint and/or Tint Mode, manually tint the Drawable with it
					DrawableTinter.tintDrawable(background, info, view.getDrawableState());
					return;
				}
			}

			if(supportTint != null) {
				DrawableTinter.tintDrawable(background, supportTint, view.getDrawableState());
			}
			else if(backgroundTint != null) {
				DrawableTinter.tintDrawable(background, backgroundTint, view.getDrawableState());
			}
		}
	}
	
	/**
	 * A null tint discards the holder, which leaves supportTint as the only fallback.
	 */
	public void setInternalBackgroundTint(ColorStateList tint) {
		if(tint != null) {
			if(backgroundTint == null) {
				backgroundTint = new TintInfo();
			}
			backgroundTint.tintList = tint;
			backgroundTint.hasTintList = true;
		}
		else {
			backgroundTint = null;
		}
		applySupportBackgroundTint();
	}
}
