/*
 * Opens or closes the floating action menu on click, animating only when the menu itself is set to
 * animate.
 */
package unnamed;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;

public class FabClickListener implements View.OnClickListener {

    public final FloatingActionMenu owner;

    public FabClickListener(FloatingActionMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggle(owner.isAnimated());
    }

}
