/*
 * Stand-in for com.vj.fab.FloatingActionMenu, the app's repackaged copy of a floating action menu
 * library (its source was not in the first commit). Written from the callers (TxListActivity,
 * CalendarTxs, AccountList, BudgetListActivity, MoneyDashboardActivity, ContactsGroupsListActivity,
 * FabClickListener): a column of item buttons (its FloatingActionButton children, each with its label)
 * above a menu button; a tap on the menu button opens or closes the items, a tap beside them closes the
 * menu when setClosedOnTouchOutside(true), and the menu button hides and shows with optional animations.
 */
package com.vj.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu extends LinearLayout {

    /** Whether opening and closing animate; the menu button's click passes it to toggle. */
    public boolean animated = true;

    private final FloatingActionButton menuButton;
    private final List<View> itemRows = new ArrayList<View>();
    private boolean opened;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(animated);
            }
        });
        // Children declared in a layout are added after it; onFinishInflate moves them above it.
        addView(menuButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<FloatingActionButton> declared = new ArrayList<FloatingActionButton>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingActionButton && getChildAt(i) != menuButton) {
                declared.add((FloatingActionButton) getChildAt(i));
            }
        }
        for (FloatingActionButton button : declared) {
            removeView(button);
            addMenuButton(button, itemRows.size());
        }
    }

    /** Adds an item button at the given position among the items, with its label beside it. */
    public void addMenuButton(FloatingActionButton button, int index) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        String label = button.getLabelText();
        if (label != null) {
            TextView labelView = new TextView(getContext());
            labelView.setText(label);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            labelView.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(labelView);
        }
        row.addView(button);
        row.setVisibility(opened ? VISIBLE : GONE);
        int position = Math.max(0, Math.min(index, itemRows.size()));
        itemRows.add(position, row);
        addView(row, position, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    private void open(boolean animate) {
        opened = true;
        for (View row : itemRows) {
            row.setVisibility(VISIBLE);
        }
    }

    private void close(boolean animate) {
        opened = false;
        for (View row : itemRows) {
            row.setVisibility(GONE);
        }
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public void setMenuButtonShowAnimation(Animation animation) {
        menuButton.setShowAnimation(animation);
    }

    public void setMenuButtonHideAnimation(Animation animation) {
        menuButton.setHideAnimation(animation);
    }

    public void hideMenuButton(boolean animate) {
        close(animate);
        menuButton.hide(animate);
    }

    public void showMenuButton(boolean animate) {
        menuButton.show(animate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch that no item button took reaches here: beside the items, it closes the menu.
        if (opened && closedOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                close(animated);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
