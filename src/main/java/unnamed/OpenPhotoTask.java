package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vj.bills.ui.helper.PhotoSource;

import java.io.File;

/**
 * Task that opens a photo in an external image viewer.
 */
public class OpenPhotoTask extends BackgroundTask {
	public Context context;
	public File photoFile;
	public String photoPath;
	public PhotoSource source;

	/**
	 * Instantiate the task for the given photo.
	 * 
	 * @param _Context
	 * @param _PhotoFile
	 *            The File where the photo is stored.
	 * @param _PhotoPathName
	 *            The path of the photo, used for the first photo source.
	 * @param _Source
	 *            Where the photo comes from.
	 */
	public OpenPhotoTask(final Context _Context, final File _PhotoFile,
						 final String _PhotoPathName, final PhotoSource _Source) {
		super(_Context);
		this.context = _Context;
		this.photoFile = _PhotoFile;
		this.photoPath = _PhotoPathName;
		this.source = _Source;
	}

	@Override
	public Object doInBackground() throws Exception {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		// Routing depends on PhotoSource declaration order: ordinal 0 uses photoPath, ordinals 1
		// and 2 use photoFile, and any other ordinal starts the viewer with no data. Reordering
		// the enum changes which source is read.
		int ordinal = this.source.ordinal();
		if (ordinal != 0) {
			if (ordinal == 1 || ordinal == 2) {
				intent.setDataAndType(
						Uri.parse(TextBuilders.newBuilderOf("file://").append(photoFile.getAbsolutePath()).toString()), "image/jpg");
			}
		} else {
			intent.setDataAndType(
					Uri.parse(TextBuilders.newBuilderOf("file://").append(photoPath).toString()), "image/jpg");
		}


		context.startActivity(intent);
		return null;
	}

}
