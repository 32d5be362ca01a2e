/*
 * Updates a floating action menu's background on each animation frame, keeping the fixed red,
 * green and blue and taking alpha from the animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.github.clans.fab.FloatingActionMenu;

 public class FabBackgroundAnimator implements ValueAnimator.AnimatorUpdateListener {

        public final int red;
        public final int green;
        public final int blue;

        public final FloatingActionMenu menu;

        public FabBackgroundAnimator(FloatingActionMenu menu, final int red, final int green, final int blue) {
            this.menu = menu;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            // The animator must produce Integer values, or this cast throws ClassCastException.
            // Color.argb expects alpha in the range 0 to 255.
            Integer alpha = (Integer) valueAnimator.getAnimatedValue();

            menu.setBackgroundColor(Color.argb(alpha, red, green, blue));
        }
    }
