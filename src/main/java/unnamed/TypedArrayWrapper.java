/*
 * Wraps a styled-attribute TypedArray with its context, adding lookups that resolve drawables,
 * colour lists and fonts through the app's resource helpers before falling back to the array. One
 * of the three static factories obtains the array. The caller must recycle the typedArray field
 * when done, since no method here does it. The remaining getters pass straight through to the
 * TypedArray with its default rules.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TypedArrayWrapper {
	public final Context context;
	public final TypedArray typedArray;
	/**
	 * Created on the first font lookup and reused by later ones.
	 */
	public TypedValue tmpValue;
	
	public TypedArrayWrapper(Context context, TypedArray typedArray2) {
		this.context = context;
		this.typedArray = typedArray2;
	}

	public static TypedArrayWrapper obtain(Context context, AttributeSet attrs, int[] attrsLookup) {
		return new TypedArrayWrapper(context, context.obtainStyledAttributes(attrs, attrsLookup));
	}

	/**
	 * A value with a resource id is loaded through AppResources. A value without one, such as an
	 * inline colour, or a missing value falls to the array's own getDrawable.
	 */
	public Drawable getDrawableCompat(int index) {
		if(typedArray.hasValue(index)) {
			int id = typedArray.getResourceId(index, 0);
			if(id != 0) {
				return AppResources.getDrawable(context, id);
			} 
		}
		
		return typedArray.getDrawable(index);
	}

	/**
	 * Unlike getDrawableCompat there is no fallback: a missing value or one without a resource id
	 * gives null.
	 */
	public Drawable getSupportDrawable(int index) {
		if(typedArray.hasValue(index)) {
			int id = typedArray.getResourceId(index, 0);
			if(id != 0) {
				return DrawableTinter.get().getDrawable(context, id, true);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public String getStringValue(int index) {
		return typedArray.getString(index);
	}

	public CharSequence getTextValue(int index) {
		return typedArray.getText(index);
	}

	public int getLayoutDimension(int index, int defValue) {
		return typedArray.getLayoutDimension(index, defValue);
	}

	public int getResourceIdOrDefault(int index, int defValue) {
		return typedArray.getResourceId(index, defValue);
	}

	/**
	 * styleAttr names a theme attribute that holds the default style; styleResId is used when that
	 * attribute is 0 or not found.
	 */
	public static TypedArrayWrapper obtainWithStyle(Context context,
			AttributeSet attrs, int[] attrsLookup, int styleAttr, int styleResId) {
		return new TypedArrayWrapper(context, context.obtainStyledAttributes(attrs, attrsLookup, styleAttr, styleResId));
	}

	public int getIntValue(int index, int defValue) {
		return typedArray.getInt(index, defValue);
	}

	public int getIntegerValue(int index, int defValue) {
		return typedArray.getInteger(index, defValue);
	}

	public boolean hasValue(int index) {
		return typedArray.hasValue(index);
	}

	/**
	 * Reads the attributes from a style resource instead of from a layout's attribute set.
	 */
	public static TypedArrayWrapper obtainFromResource(Context context, int resId, int[] attrsLookup) {
		return new TypedArrayWrapper(context, context.obtainStyledAttributes(resId, attrsLookup));
		
	}

	public int getDimensionPixelSize(int index, int defValue) {
		return typedArray.getDimensionPixelSize(index, defValue);
	}

	/**
	 * Returns null when there is no font resource (id 0) or the context is restricted; otherwise
	 * FontLoader loads the font with the given style and callback.
	 */
	public Typeface getFontResource(int index, int style, FontResourceCallback callback) {
		int fontResId = typedArray.getResourceId(index, 0);
		if(fontResId != 0) {
			if(tmpValue == null) {
				tmpValue = new TypedValue();
			} 
			
			Context context = this.context;
			TypedValue tv = tmpValue;
			Typeface typeface;
			if(context.isRestricted()) {
				typeface = null;
			} else {
				typeface = FontLoader.loadFont(context, fontResId, tv, style, callback, null, true);
			}
			return typeface;
		} else {
			return null;
		}
	}

	public float getFloatValue(int index, float defValue) {
		return typedArray.getFloat(index, defValue);
	}

	public int getDimensionPixelOffset(int index, int defValue) {
		return typedArray.getDimensionPixelOffset(index, defValue);
	}

	public boolean getBooleanValue(int index, boolean defValue) {
		return typedArray.getBoolean(index, defValue);
	}

	public int getColorValue(int index, int defValue) {
		return typedArray.getColor(index, defValue);
	}

	/**
	 * Lookup order: a missing value goes to the array; a value without a resource id, such as a
	 * literal colour, goes to the array; a resource id goes to AppResources, falling back to the
	 * array if that returns null.
	 */
	public ColorStateList getColorStateListValue(int index) {
		if(!typedArray.hasValue(index)) {
			return typedArray.getColorStateList(index);
		}
		
		int id = typedArray.getResourceId(index, 0);
		if(id == 0) {
			return typedArray.getColorStateList(index);
		}
		
		ColorStateList csl = AppResources.getColorStateList(context, id);
		
		if(csl != null) {
			return csl;
		} else {
			return typedArray.getColorStateList(index);
		}
	}

	public float getDimensionValue(int index, float defValue) {
		return typedArray.getDimension(index, defValue);
	}

}
