/*
 * Passes switch check changes on to onUserChanged only after the switch has been touched, so
 * changes set from code before any touch are ignored. The constructor installs both the touch and
 * the check listener on the switch. The touched flag stays set until reset is called.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Monitors changes in switch
 */
public abstract class SwitchChangeListener implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    public Boolean touched = Boolean.FALSE;

    /**
     * Resets the touch flag
     */
    public void reset() {
        touched = Boolean.FALSE;
    }

    public SwitchChangeListener(Switch v) {
        if (v == null)
            throw new IllegalArgumentException("Activity and Spinner should not be null.");
        v.setOnTouchListener(this);
        v.setOnCheckedChangeListener(this);
    }

    /**
     * Called when the check state changes after the switch was touched
     */
    public abstract void onUserChanged(CompoundButton buttonView, boolean isChecked);

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Check changes that come before any touch are dropped here.
        if (!touched) return;
        onUserChanged(buttonView, isChecked);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touched = Boolean.TRUE;
        // Returning false leaves the touch event unconsumed, so the switch still handles it and
        // toggles.
        return false;
    }
}
