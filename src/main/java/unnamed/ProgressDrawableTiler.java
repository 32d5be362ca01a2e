package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.WrappedDrawable;

/**
 * Rebuilds a progress bar's styled drawables so bitmaps are tiled horizontally inside rounded
 * rectangles. applyAttributes reads the indeterminate and progress drawables and passes them
 * through tileDrawable, which recurses into wrappers and layer lists and converts bitmaps;
 * indeterminate animations are rebuilt frame by frame. The first converted bitmap is kept in
 * tileBitmap.
 */
public class ProgressDrawableTiler {
    public static final int[] progressAttrs = {android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    public final ProgressBar progressBar;
    public Bitmap tileBitmap;

    public ProgressDrawableTiler(ProgressBar proress) {
        this.progressBar = proress;
    }

    public void applyAttributes(AttributeSet attrs, int defStyle) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.progressBar.getContext(), attrs, progressAttrs, defStyle, 0);
        // getDrawableIfKnown returns null when the attribute is not set to a resource, and the
        // bar's drawable is then left as it is.
        Drawable indeterminateDrawable = a.getDrawableIfKnown(0);
        if (indeterminateDrawable != null) {
            ProgressBar progressBar = this.progressBar;
            if (indeterminateDrawable instanceof AnimationDrawable) {
                AnimationDrawable background = (AnimationDrawable) indeterminateDrawable;
                int sum = background.getNumberOfFrames();
                AnimationDrawable newBg = new AnimationDrawable();
                newBg.setOneShot(background.isOneShot());
                for (int i = 0; i < sum; i++) {
                    // Frames are tiled as clip drawables, and level 10000, the maximum, makes each
                    // clip show its full width.
                    Drawable frame = tileDrawable(background.getFrame(i), true);
                    frame.setLevel(10000);
                    newBg.addFrame(frame, background.getDuration(i));
                }
                newBg.setLevel(10000);
                indeterminateDrawable = newBg;
            }
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
        Drawable progress = a.getDrawableIfKnown(1);
        // Passed unflagged: inside a layer list, only the progress and secondaryProgress layers
        // get clipped.
        if (progress != null) this.progressBar.setProgressDrawable(tileDrawable(progress, false));
        a.recycle();
    }

    public final Drawable tileDrawable(Drawable drawable, boolean isFrameDrawable) {
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrapper = (WrappedDrawable) drawable;
            // The wrapper keeps its identity; only its inner drawable is replaced, and the wrapper
            // itself is returned at the end.
            if (wrapper.getWrappedDrawable() != null) wrapper.setWrappedDrawable(tileDrawable(wrapper.getWrappedDrawable(), isFrameDrawable));
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            int n = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[n];
            for (int i = 0; i < n; i++) {
                int id = background.getId(i);
                // These are the layers ProgressBar sets levels on, so only they are clipped; a
                // background layer is tiled at full width.
                boolean isFrame = id == android.R.id.progress || id == android.R.id.secondaryProgress;
                outDrawables[i] = tileDrawable(background.getDrawable(i), isFrame);
            }
            LayerDrawable newBg = new LayerDrawable(outDrawables);
            for (int i2 = 0; i2 < n; i2++) newBg.setId(i2, background.getId(i2));
            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (this.tileBitmap == null) this.tileBitmap = tileBitmap;
            // Eight radii give each of the four corners a 5-pixel x and y radius; the null inset
            // and inner radii make it a filled shape.
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null));
            // REPEAT tiles the bitmap across the width, while CLAMP repeats its edge pixels down
            // the height.
            shapeDrawable.getPaint().setShader(new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // Gravity 3 is Gravity.LEFT and 1 is ClipDrawable.HORIZONTAL, so the visible part
            // grows from the left with the level.
            return isFrameDrawable ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable;
        }
        return drawable;
    }
}
