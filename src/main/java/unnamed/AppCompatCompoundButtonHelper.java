package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Loads the button drawable and tint attributes of a {@link CompoundButton} and applies the tint.
 */
public class AppCompatCompoundButtonHelper {
	public final CompoundButton view;
	public ColorStateList buttonTintList = null;
	public PorterDuff.Mode buttonTintMode = null;
	public boolean hasTintList = false;
	public boolean hasTintMode = false;
	public boolean needsRefresh;

	public AppCompatCompoundButtonHelper(CompoundButton compoundButton) {
		view = compoundButton;
	}

	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		TypedArray a = view.getContext().obtainStyledAttributes(
				attrs, AttrIds.CompoundButton, defStyleAttr, 0);
		try {
			boolean buttonResourceSet = false;
			int mCheckMarkResId;
			// The compat attribute wins. If it is absent, zero, or its drawable is not found,
			// android:button is used instead. That fallback lookup is not guarded.
			if (a.hasValue(AttrIds.CompoundButton_buttonCompat)) {
				mCheckMarkResId = a.getResourceId(AttrIds.CompoundButton_buttonCompat, 0);
				if (mCheckMarkResId != 0) {
					try {
						Drawable button = AppResources.getDrawable(
								view.getContext(), mCheckMarkResId);
						view.setButtonDrawable(button);
						buttonResourceSet = true;
					} catch (Resources.NotFoundException e) {
						// Do nothing
					}
				}
			}
			if (!buttonResourceSet && a.hasValue(AttrIds.CompoundButton_android_button)) {
				mCheckMarkResId = a.getResourceId(AttrIds.CompoundButton_android_button, 0);
				if (mCheckMarkResId != 0) {
					view.setButtonDrawable(
							AppResources.getDrawable(view.getContext(), mCheckMarkResId));
				}
			}
			if (a.hasValue(AttrIds.CompoundButton_buttonTint)) {
				ColorStateList tintList = a.getColorStateList(
						AttrIds.CompoundButton_buttonTint);
				// From API 21 the framework applies the tint. Below that, the tint applies only to
				// views implementing TintableCompoundButton and is otherwise dropped.
				if (Build.VERSION.SDK_INT >= 21) {
					view.setButtonTintList(tintList);
				} else if (view instanceof TintableCompoundButton) {
					((TintableCompoundButton) view).setSupportButtonTintList(tintList);
				}
			}
			if (a.hasValue(AttrIds.CompoundButton_buttonTintMode)) {
				PorterDuff.Mode tintMode = DrawableHelper.parseTintMode(a.getInt(
						AttrIds.CompoundButton_buttonTintMode, -1), null);
				if (Build.VERSION.SDK_INT >= 21) {
					view.setButtonTintMode(tintMode);
				} else if (view instanceof TintableCompoundButton) {
					((TintableCompoundButton) view).setSupportButtonTintMode(tintMode);
				}
			}
		} finally {
			// Recycled in finally, so the TypedArray is released even when loading throws.
			a.recycle();
		}
	}

	/**
	 * This does nothing unless a drawable exists and a tint list or mode is flagged.
	 */
	public void applyButtonTint() {
		Drawable buttonDrawable = FontLoader.getButtonDrawable(view);
		if (buttonDrawable != null && (hasTintList || hasTintMode)) {
			// mutate() keeps the tint from reaching other drawables that share the same constant
			// state.
			buttonDrawable = FontLoader.wrap(buttonDrawable).mutate();
			if (hasTintList) {
				FontLoader.setTintList(buttonDrawable, buttonTintList);
			}
			if (hasTintMode) {
				FontLoader.setTintMode(buttonDrawable, buttonTintMode);
			}
			// Copying the view's current state lets the new drawable show the right checked or
			// pressed tint at once.
			if (buttonDrawable.isStateful()) {
				buttonDrawable.setState(view.getDrawableState());
			}
			view.setButtonDrawable(buttonDrawable);
		}
	}
}
