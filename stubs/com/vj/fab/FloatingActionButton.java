/*
 * Stand-in for com.vj.fab.FloatingActionButton, the app's repackaged copy of a floating action button
 * library (its source was not in the first commit). Written from the callers (DrawerActivity,
 * AccountList, BudgetListActivity, FloatingActionMenu): a round coloured image button that hides and
 * shows with optional animations, in a normal or mini size, with a label the menu shows beside it.
 */
package com.vj.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private final GradientDrawable circle = new GradientDrawable();
    private int buttonSize = SIZE_NORMAL;
    private String labelText;
    private Animation showAnimation;
    private Animation hideAnimation;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = a.getColor(0, 0xFFFF4081);
        a.recycle();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(accent);
        setBackground(circle);
        setScaleType(ImageView.ScaleType.CENTER);
        if (getContentDescription() != null) {
            labelText = getContentDescription().toString();
        }
    }

    public void setColorNormal(int color) {
        circle.setColor(color);
        setBackground(circle);
    }

    public void setColorNormalResId(int colorResId) {
        setColorNormal(getResources().getColor(colorResId, getContext().getTheme()));
    }

    public void setButtonSize(int size) {
        buttonSize = size;
        requestLayout();
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setHideAnimation(Animation animation) {
        hideAnimation = animation;
    }

    public void hide(boolean animate) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (animate && hideAnimation != null) {
            startAnimation(hideAnimation);
        }
        setVisibility(INVISIBLE);
    }

    public void show(boolean animate) {
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        if (animate && showAnimation != null) {
            startAnimation(showAnimation);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) ((buttonSize == SIZE_MINI ? 40 : 56) * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
