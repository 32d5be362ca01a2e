/*
 * Fades a floating action menu's background by combining each animated alpha with a fixed RGB
 * color.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

public class FabColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingActionMenu menu;
    public final int red;
    public final int green;
    public final int blue;

    public FabColorAnimatorListener(FloatingActionMenu menu, int red, int green, int blue) {
        this.menu = menu;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as from ValueAnimator.ofInt; float values
        // would make this cast throw ClassCastException.
        Integer alphaValue = (Integer) animation.getAnimatedValue();
        this.menu.setBackgroundColor(Color.argb(alphaValue.intValue(), this.red, this.green, this.blue));
    }
}
