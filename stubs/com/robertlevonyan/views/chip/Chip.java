/*
 * Stand-in for com.robertlevonyan.views.chip.Chip (MaterialChipView), which no Maven registry serves.
 * Written from the app's callers (label, contact and group chips): a rounded coloured text with an
 * optional icon before it and, when closable, a close icon after it whose tap calls the close listener;
 * a tap elsewhere is an ordinary click.
 */
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class Chip extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    private Drawable chipIcon;
    private Drawable closeIcon;
    private boolean closable = true;
    private OnCloseClickListener closeListener;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the platform TextView reads attrs here: this stub applies none of the chip's own
        // layout attributes (text, icon, colours, closable), unlike MaterialChipView, which sets
        // them from XML.
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(16 * density);
        background.setColor(Color.LTGRAY);
        setBackground(background);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        int h = (int) (12 * density);
        int v = (int) (4 * density);
        setPadding(h, v, h, v);
        setCompoundDrawablePadding(v);
        closeIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        int size = (int) (18 * density);
        closeIcon.setBounds(0, 0, size, size);
        updateIcons();
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
        updateIcons();
    }

    public void setChipBackgroundColor(int color) {
        background.setColor(color);
        setBackground(background);
        invalidate();
    }

    public void setChipIcon(Drawable icon) {
        this.chipIcon = icon;
        if (icon != null) {
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        }
        updateIcons();
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }

    private void updateIcons() {
        setCompoundDrawablesRelative(chipIcon, null, closable ? closeIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closable && closeListener != null && isOnCloseIcon(event.getX())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeListener.onCloseClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnCloseIcon(float x) {
        if (getWidth() == 0) {
            return false;
        }
        int iconStart = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? getPaddingLeft() + closeIcon.getBounds().width()
                : getWidth() - getPaddingRight() - closeIcon.getBounds().width();
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? x <= iconStart : x >= iconStart;
    }
}
