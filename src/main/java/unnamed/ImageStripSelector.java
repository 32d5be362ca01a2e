/*
 * Dims every image in a horizontal strip except the selected one. The constructor takes each child
 * of the container as an ImageView, so any child of another type throws ClassCastException. Index
 * 0 starts out selected.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageStripSelector {

    public List<ImageView> images;
    public LinearLayout container;
    public int selectedIndex;

    public ImageStripSelector(LinearLayout container) {
        this.container = container;
        images = new ArrayList<ImageView>();
        for (int i = 0; i < this.container.getChildCount(); i++) {
            images.add((ImageView) this.container.getChildAt(i));
        }
        setSelectedIndex(0);
    }

    /**
     * The previous image is set to a quarter alpha and the new one to full alpha. An empty strip
     * is ignored, and any other index must be within range.
     */
    public final void setSelectedIndex(int selectedIndex) {
        if (!images.isEmpty()) {
            setImageAlpha(this.selectedIndex, 0.25F);
            this.selectedIndex = selectedIndex;
            setImageAlpha(this.selectedIndex, 1.0F);
        }
    }

    public final void setImageAlpha(int index, float alpha) {
        ImageView currentImage = images.get(index);
        currentImage.setAlpha(alpha);
    }
}
