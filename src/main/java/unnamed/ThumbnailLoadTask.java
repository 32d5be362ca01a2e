/*
 * Loads a profile picture thumbnail off the main thread. doInBackground decodes the file for
 * photoId scaled to 96 by 96, or returns null when the file is missing or unreadable. onSuccess
 * then shows the bitmap, or a default profile drawable for null, in the ImageView unless the
 * activity is finishing.
 */
package unnamed;

import com.vj.moneya.R;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.vj.app.contract.NavigationDrawer;
import com.vj.bills.ui.helper.PhotoTool;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class ThumbnailLoadTask extends BackgroundTask
{
    public BaseTabActivity activity;
    /**
     * Held weakly so a pending task does not keep the view alive. If the view is gone, the error
     * raised in onSuccess is caught and logged.
     */
    public final WeakReference<ImageView> imageViewRef;
    public final int thumbnailSize;
    public final long photoId;
    @Inject
    public NavigationDrawer navigationDrawer;

    public ThumbnailLoadTask(BaseTabActivity activity, ImageView imageView, long photoId)
	{
		super(activity);
        this.activity = activity;
		imageViewRef = new WeakReference<ImageView>(imageView);
        this.photoId = photoId;
		thumbnailSize = 96;
    }
	
	@Override
	public Object doInBackground() throws Exception
	{
        Bitmap bitmap = null;
        File photoFile = ((BillsNavigationDrawer)navigationDrawer).profilePicFile(photoId);
        if(photoFile.exists() && photoFile.canRead())
        {
            String filePath = photoFile.getAbsolutePath();
            bitmap = PhotoTool.decodeScaled(filePath, thumbnailSize, thumbnailSize);
        }
		return bitmap;
    }
	
	@Override
	public void onSuccess(Object data) throws Exception
	{
		Bitmap bitmap = (Bitmap) data;
        if(!activity.isFinishing()) {
            try {
                if (bitmap != null) {
                    imageViewRef.get().setImageBitmap(bitmap);
                } else {
                    imageViewRef.get().setImageResource(R.drawable.ic_vector_profile);
                }
            } catch (Exception e) {
                Log.e(ThumbnailLoadTask.class.getName(), TextBuilders.newBuilderOf("Error: ").append(e.getMessage()).toString(), e);
            }
        }
	}
}
