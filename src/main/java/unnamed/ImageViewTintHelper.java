/*
 * Applies image and tint settings to one ImageView. loadFromAttributes reads the layout's src and
 * tint attributes once. It hands the tint to the platform on API 21 and later, or to a
 * TintableImageView below that. setImageResourceCompat, setTintList and setTintMode all end in
 * applySupportTint, which tints the current drawable directly. That method prefers the view's own
 * tint on API 21 exactly, or on later versions when drawableTint is set; otherwise it uses
 * tintInfo, then drawableTint. The three TintInfo fields are the state these paths share.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTintHelper {
	/**
	 * The view this helper reads from and writes to; fixed for the helper's life.
	 */
	public final ImageView view;
	/**
	 * Last-resort tint, used only when tintInfo is null; on API above 21 its presence also enables
	 * the view-tint path in applySupportTint.
	 */
	public TintInfo drawableTint;
	/**
	 * Created on the first setTintList or setTintMode call; each call sets only its own half and
	 * flag, leaving the other half as it was.
	 */
	public TintInfo tintInfo;
	/**
	 * Scratch object reused by applySupportTint and cleared before each use, so no value carries
	 * over between calls.
	 */
	public TintInfo tmpTintInfo;
	
	public ImageViewTintHelper(ImageView view) {
		this.view = view;
	}
	
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		// Reads with the view's default style attribute and no fallback style; the array is
		// recycled in the finally block even if a read throws.
		TypedArrayWrapper a = TypedArrayWrapper.obtainWithStyle(view.getContext(), attrs, AttrIds.AppCompatImageView, 
				defStyleAttr, 0);		
		try {
			Drawable drawable = view.getDrawable();
			// srcCompat is consulted only when the view has no drawable yet, so a drawable already
			// set on the view wins.
			if(drawable == null) {
				// -1 stands for an absent attribute.
				int id = a.getResourceIdOrDefault(AttrIds.AppCompatImageView_srcCompat, -1);
				if(id != -1) {
					drawable = AppResources.getDrawable(view.getContext(), id);
					if(drawable != null) {
						view.setImageDrawable(drawable);
					}
				}
			}
			
			if(drawable != null) {
				DrawableHelper.fixDrawable(drawable);
			}
			
			if(a.hasValue(AttrIds.AppCompatImageView_tint)) {
				ImageView imageView = view;
				ColorStateList csl = a.getColorStateListValue(AttrIds.AppCompatImageView_tint);
				// API 21 and later store the tint on the view itself; older versions tint only
				// when the view implements TintableImageView, and otherwise the attribute is
				// ignored.
				if(Build.VERSION.SDK_INT >= 21) {
					imageView.setImageTintList(csl);
					
					// On API 21 exactly, the drawable takes the view's current state and is set on
					// the view again so the view re-applies its tint; this happens only when a
					// tint list is present.
					if(Build.VERSION.SDK_INT == 21) {
						Drawable d = imageView.getDrawable();
						if(d != null && imageView.getImageTintList() != null) {
							if(d.isStateful()) {
								d.setState(imageView.getDrawableState());
							} 
							imageView.setImageDrawable(d);	
						}						
					}
				} else {
					if(imageView instanceof TintableImageView) {
						((TintableImageView)imageView).setSupportImageTintList(csl);
					}					
				}
			}
			
			if(a.hasValue(AttrIds.AppCompatImageView_tintMode)) {
				ImageView imageView = view;
				int mode = a.getIntValue(AttrIds.AppCompatImageView_tintMode, -1);
				// The raw value is -1 when missing, and parseTintMode is given null as its
				// fallback mode.
				PorterDuff.Mode mode2 = DrawableHelper.parseTintMode(mode, (PorterDuff.Mode)null);
				if(Build.VERSION.SDK_INT >= 21) {
					imageView.setImageTintMode(mode2);
					
					// Same API 21 step as for the tint list; it still requires a tint list, not
					// just a mode.
					if(Build.VERSION.SDK_INT == 21) {
						Drawable d = imageView.getDrawable();
						if(d != null && imageView.getImageTintList() != null) {
							if(d.isStateful()) {
								d.setState(imageView.getDrawableState());
							} 
							imageView.setImageDrawable(d);	
						}						
					}
				} else {
					if(imageView instanceof TintableImageView) {
						((TintableImageView)imageView).setSupportImageTintMode(mode2);
					}					
				}
			}
		} finally {
			a.typedArray.recycle();
		}
	}

	/**
	 * True below API 21, or when the background is anything but a RippleDrawable, including no
	 * background.
	 */
	public boolean isNotRippleBackground() {
		Drawable background = view.getBackground();
		return Build.VERSION.SDK_INT < 21 || !(background instanceof RippleDrawable);
	}

	public void setImageResourceCompat(int id) {
		Drawable d;
		// Id 0 clears the image; any other id loads and prepares a drawable, which may itself be
		// null. In both cases the tint is then reapplied to whatever is shown.
		if(id != 0) {
			d = AppResources.getDrawable(view.getContext(), id);
			if(d != null) {
				DrawableHelper.fixDrawable(d);
			}
			view.setImageDrawable(d);			
		} else {
			d = null;
			view.setImageDrawable(d);
		}
		applySupportTint();
	}

	public void setTintList(ColorStateList csl) {
		if(tintInfo == null) {
			tintInfo = new TintInfo();
		}
		
		tintInfo.tintList = csl;
		tintInfo.hasTintList = true;
		applySupportTint();
	}

	public void setTintMode(PorterDuff.Mode mode) {
		if(tintInfo == null) {
			tintInfo = new TintInfo();
		}
		
		tintInfo.tintMode = mode;
		tintInfo.hasTintMode = true;
		applySupportTint();		
	}
	
	/**
	 * Does nothing when the view has no drawable.
	 */
	public void applySupportTint() {
		Drawable d = view.getDrawable();
		if(d != null) {
			DrawableHelper.fixDrawable(d);
		}
		
		if(d != null) {
			boolean handled = false;		
			// The view-tint path runs always on API 21, on later versions only when drawableTint
			// is set, and never below 21.
			if((Build.VERSION.SDK_INT > 21 ? (drawableTint != null) : (Build.VERSION.SDK_INT == 21)) ) {
				if(tmpTintInfo == null) {
					tmpTintInfo = new TintInfo();
				}
				
				TintInfo ti = tmpTintInfo;
				// Cleared so a list or mode from the previous call is not reused.
				ti.clear();
				android.content.res.ColorStateList csl = null;
				if(Build.VERSION.SDK_INT >= 21) {
					csl = view.getImageTintList();
					
				} else {
					if(view instanceof TintableImageView) {
						csl = ((TintableImageView) view).getSupportImageTintList();
					}
				}
				
				if(csl != null) {
					ti.hasTintList = true;
					ti.tintList = csl;
				}
				
				if(Build.VERSION.SDK_INT >= 21) {
					PorterDuff.Mode mode = view.getImageTintMode();
					if(mode != null) {
						ti.hasTintMode = true;
						ti.tintMode = mode;
					}					
				} else {
					if(view instanceof TintableImageView) {
						PorterDuff.Mode mode = ((TintableImageView) view).getSupportImageTintMode();
						if(mode != null) {
							ti.hasTintMode = true;			
							ti.tintMode = mode;			
						} 
					}
				}
				// When the view has neither list nor mode, control falls through to the stored
				// TintInfo fields.
				if(ti.hasTintList || ti.hasTintMode) {
					DrawableTinter.tintDrawable(d, ti, view.getDrawableState());
					handled = true;
				}
				
				if(handled) {
					return;
				}
			}
			
			
			// tintInfo, set through setTintList or setTintMode, takes precedence over
			// drawableTint.
			if(tintInfo != null) {
				DrawableTinter.tintDrawable(d, tintInfo, view.getDrawableState());
			} else {
				if(drawableTint != null) {
					DrawableTinter.tintDrawable(d, drawableTint, view.getDrawableState());
				} 
			}
			
		}
	}
}
