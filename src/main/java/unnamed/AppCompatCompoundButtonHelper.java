/*
 * Reads the button drawable, tint list and tint mode from a compound button's styled attributes
 * and hands them to the view, and can later re-tint the current button drawable from the fields
 * held here. loadFromAttributes pushes tint values straight to the view, through the platform
 * setters on API 21 and up or the support setters below that. applyButtonTint instead reads
 * buttonTintList and buttonTintMode, gated by hasTintList and hasTintMode, so those fields must be
 * set before it is called.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.TintableCompoundButton;

/**
 * Loads the button drawable and tint attributes of a {@link CompoundButton} and applies the tint.
 */
public class AppCompatCompoundButtonHelper {
	public final CompoundButton view;
	/**
	 * Used by applyButtonTint only while hasTintList is true; a null list is still passed on in
	 * that case.
	 */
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
				attrs, R.styleable.CompoundButton, defStyleAttr, 0);
		try {
			boolean buttonResourceSet = false;
			int mCheckMarkResId;
			// The buttonCompat attribute wins over android:button; if it is absent, zero, or names
			// a resource that cannot be found, buttonResourceSet stays false and the platform
			// attribute is tried next.
			if (a.hasValue(R.styleable.CompoundButton_buttonCompat)) {
				mCheckMarkResId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
				if (mCheckMarkResId != 0) {
					try {
						Drawable button = AppCompatResources.getDrawable(
								view.getContext(), mCheckMarkResId);
						view.setButtonDrawable(button);
						buttonResourceSet = true;
					} catch (Resources.NotFoundException e) {
						// Do nothing
					}
				}
			}
			if (!buttonResourceSet && a.hasValue(R.styleable.CompoundButton_android_button)) {
				mCheckMarkResId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
				if (mCheckMarkResId != 0) {
					// Unlike the buttonCompat branch, a lookup failure here is not caught and
					// leaves the method, with the finally block still recycling the array.
					view.setButtonDrawable(
							AppCompatResources.getDrawable(view.getContext(), mCheckMarkResId));
				}
			}
			if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
				ColorStateList tintList = a.getColorStateList(
						R.styleable.CompoundButton_buttonTint);
				if (Build.VERSION.SDK_INT >= 21) {
					view.setButtonTintList(tintList);
				} else if (view instanceof TintableCompoundButton) {
					((TintableCompoundButton) view).setSupportButtonTintList(tintList);
				}
			}
			if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
				// The null argument is the fallback, so an attribute value the parser does not
				// recognise yields a null tint mode.
				PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(a.getInt(
						R.styleable.CompoundButton_buttonTintMode, -1), null);
				if (Build.VERSION.SDK_INT >= 21) {
					view.setButtonTintMode(tintMode);
				} else if (view instanceof TintableCompoundButton) {
					((TintableCompoundButton) view).setSupportButtonTintMode(tintMode);
				}
			}
		} finally {
			a.recycle();
		}
	}

	public void applyButtonTint() {
		Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(view);
		if (buttonDrawable != null && (hasTintList || hasTintMode)) {
			// Wrapping and mutating gives this button its own drawable state, so the tint does not
			// spread to other users of the same drawable resource.
			buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
			if (hasTintList) {
				DrawableCompat.setTintList(buttonDrawable, buttonTintList);
			}
			if (hasTintMode) {
				DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
			}
			// A freshly wrapped drawable must be given the view's current state, otherwise a
			// checked or pressed button would show its default look until the next state change.
			if (buttonDrawable.isStateful()) {
				buttonDrawable.setState(view.getDrawableState());
			}
			view.setButtonDrawable(buttonDrawable);
		}
	}
}
