/*
 * Runs a photo picker for an image view. A drawer option views, captures, picks or clears a
 * picture, and the activity result for a camera or gallery request is decoded into a bitmap shown
 * in the view. A capture is written straight to getCaptureFile(), while a gallery pick is read
 * from its file path or, failing that, from the content stream passed to saveFromStream. Hooks
 * such as getMaxDimension, getCaptureFile, the validators and saveFromStream throw here and are
 * provided by subclasses. photoSource records where the current bitmap came from.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.bills.common.Location;
import com.vj.bills.ui.helper.PhotoSource;
import com.vj.bills.ui.helper.PhotoTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import roboguice.RoboGuice;

public class PhotoCaptureHelper implements FilterDrawerListener {

    public Bitmap bitmap = null;
    public ImageView imageView;
    public Location picNameLocation;
    public Location location;
    public InstEditProfilePicSource photoTarget;
    public ContentResolver contentResolver;
    /**
     * Starts as NONE, is set by each camera or gallery result, and is reset to NONE by the delete
     * option.
     */
    public PhotoSource photoSource = PhotoSource.NONE;

    public Analytics analytics;
    public BaseTabActivity activity;

    public PhotoCaptureHelper(BaseTabActivity activity, ImageView imageView, ContentResolver contentResolver, Location location, Location picNameLocation) {
        this.activity = activity;
        this.imageView = imageView;
        this.contentResolver = contentResolver;
        // Both validators run inside this constructor, before any subclass field initialisers, so
        // their overrides must not depend on subclass fields.
        if(!validateLocation(location))
            throw new IllegalArgumentException("Invalid location supplied. Expecting DOCS_INST_*, but passed: " + location);
        this.location = location;
        if(!validatePicName(picNameLocation))
            throw new IllegalArgumentException("Invalid location supplied. Expecting *_PIC_NAME, but passed: " + picNameLocation);
        this.picNameLocation = picNameLocation;
        // Analytics comes from the activity's RoboGuice injector; errors from viewing a photo are
        // logged through it.
        analytics = RoboGuice.getInjector(activity).getInstance(Analytics.class);
    }

    public int getMaxDimension() {
        // provided by subclasses
        throw null;
    }

    @Override
    public void onItemSelected(int optionId) {
        // Option ids 0 to 3 map to view, capture, pick and delete; any other id does nothing.
        switch(optionId) {
            case 0: // view picture
                try {
                    File outputFile = getCaptureFile();
                    // Viewing needs both the capture file and the output path. An IOException from
                    // getOutputPath is logged and nothing is opened.
                    OpenPhotoTask task = new OpenPhotoTask(activity, outputFile, getOutputPath(), photoSource);
                    activity.runTask(task);
                } catch (IOException e) {
                    ((AnalyticsTracker) analytics).logError("Error viewPhoto(): " + e.getMessage(), e);
                }
                break;

            case 1: // capture picture
                capturePhoto();
                break;

            case 2: // pick picture from gallery
                pickFromGallery();
                break;
            case 3: // delete picture
                // The target is told about a null picture before the bitmap is cleared.
                if(photoTarget!=null) {
                    ((InstEditProfilePicSource)photoTarget).onSaved(null);
                }
                // setBitmap(null) only clears the field; the image view keeps whatever image it
                // already shows.
                setBitmap((Bitmap)null);
                photoSource = PhotoSource.NONE;
                resetSelection();
                break;
        }
    }
    public void    resetSelection() {
        // provided by subclasses
        throw null;
    }
    public boolean validateLocation(Location location) {
        // provided by subclasses
        throw null;
    }
    public boolean validatePicName(Location location) {
        // provided by subclasses
        throw null;
    }

    public long      getTimeStamp() {
        // provided by subclasses
        throw null;
    }
    public File getCaptureFile() {
        // provided by subclasses
        throw null;
    }
    public final String    getOutputPath() throws IOException {
        long timeStamp = getTimeStamp();
        File photoDir = AppUtils.getStorageDir(activity, location, timeStamp);
        // Uses the target's stored picture path when it has one. Otherwise it formats
        // picNameLocation's path pattern with the target's instance id. photoTarget must be set
        // before this call.
        String photoPath = ((InstEditProfilePicSource)photoTarget).getProfilePicPath()==null ?
                String.format(picNameLocation.getPath(),
                        ((InstEditProfilePicSource)photoTarget).getInstId()) :
                ((InstEditProfilePicSource)photoTarget).getProfilePicPath();
        // The storage dir comes from location and getTimeStamp(), and no separator is added
        // between it and the picture path.
        return StringUtils.concat(photoDir.getAbsolutePath(), photoPath);
    }

    public final void pickFromGallery() {
        // GET_CONTENT with an openable image type asks for any picker app that can return an image
        // readable as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // request code 5: picked from gallery
        activity.startActivityForResult(intent, 5);
    }

    public final void capturePhoto() {
        boolean isSupported = AppUtils.isIntentAvailable(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        if(!isSupported) {
            String error = activity.getString(R.string.tx_photo_not_supported);
            AppUtils.showMessage(activity, error, null);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(getCaptureFile());
            // The camera writes the full image to the capture file through EXTRA_OUTPUT, which is
            // why the code 4 result reads no data from the intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // request code 4: captured by camera
            activity.startActivityForResult(cameraIntent, 4);
        }
    }

    public void onActivityResult(int requestCode,  Intent result) {
        // Codes 4 and 5 match those sent by capturePhoto and pickFromGallery. The result intent is
        // read only for code 5, and a pick with no data URI changes nothing.
        if(requestCode==4) {
            setBitmap(loadBitmap(getCaptureFile().getAbsolutePath()));
            photoSource = PhotoSource.CAPTURED;
        } else if(requestCode == 5) {
            if(result.getData()==null)
                return;
            Uri imageURI = result.getData();
            String realPath = null;
            InputStream inputStream;
            try {
                // First tries to resolve a real file path from the MediaStore DATA column and read
                // that file.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = contentResolver.query(imageURI, filePathColumn, null, null, null);
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    realPath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                inputStream = new FileInputStream(realPath);
                saveFromStream(inputStream);
            } catch (Exception e) {
                try {
                    inputStream = contentResolver.openInputStream(imageURI);
                    saveFromStream(inputStream);
                    realPath = getCaptureFile().getAbsolutePath();
                } catch (FileNotFoundException e1) {
                    // When the stream cannot be opened either, the first error is logged and
                    // realPath becomes null, which is still passed to loadBitmap.
                    try { Crashlytics.logException(e); } catch (Throwable ex) { }
                    realPath = null;
                }
            }
            setBitmap(loadBitmap(realPath));
            // FROM_GALLERY is set even when no file path could be found.
            photoSource = PhotoSource.FROM_GALLERY;
        }
    }

    public void saveFromStream(InputStream inputStream) {
        // provided by subclasses
        throw null;
    }
    public void    writeOutput() throws IOException {
        // provided by subclasses
        throw null;
    }

    public void  setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Only a non-null bitmap reaches the view, and any colour filter on the view is removed at
        // that point.
        if(this.bitmap!=null && imageView!=null) {
            imageView.setImageBitmap(this.bitmap);
            imageView.setColorFilter(null);
        }
    }
    public final Bitmap loadBitmap(String filePath) {
        // Decodes scaled to fit getMaxDimension() on both sides, so the subclass's value sets the
        // size bound.
        return PhotoTool.decodeScaled(filePath, getMaxDimension(), getMaxDimension());
    }
}
