/*
 * Specializes the photo capture helper for the single profile picture. It accepts only the profile
 * picture folder and name, and keeps one temporary capture file in the docs storage directory.
 * writeOutput copies that file to the output path through a photo tool limited to 460 by 460, and
 * images from a stream are first copied into the same temporary file. Resetting restores a tinted
 * default icon and clears the bitmap.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.ContentResolver;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.bills.ui.helper.PhotoTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ProfilePicLoader extends PhotoCaptureHelper {


    public ProfilePicLoader(BaseTabActivity activity, ImageView imageView, ContentResolver contentResolver) {
        super(activity, imageView, contentResolver, Location.PROFILE_PIC_DIR_NAME, Location.PROFILE_PIC_NAME);
    }

    @Override
    public boolean validateLocation(Location location) {
        return location==Location.PROFILE_PIC_DIR_NAME;
    }

    @Override
    public boolean validatePicName(Location location) {
        return location==Location.PROFILE_PIC_NAME;
    }

    public File tempPhotoFile;
    @Override
    public File getCaptureFile() {

        // The temporary file is resolved once and cached. If the storage directory cannot be
        // obtained, the error is logged and null is returned, and the next call tries again.
        if( tempPhotoFile==null) {
            try {

                File docDir = AppUtils.getStorageDir(activity, Location.DOCS, -1L);

                String fileName = "profilepictmp.jpg";

                tempPhotoFile = new File(docDir, fileName);

            } catch (IOException e) {

               StringBuilder sb = TextBuilders.newBuilderOf("Error getPhotoTempFile(): ").append(e.getMessage());
                analytics.logError(sb.toString(), e);

            }
        }
        return tempPhotoFile;
    }

    @Override
    public void resetSelection() {

                imageView.setImageResource(R.drawable.ic_vector_profile);
                imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                setBitmap(null);
    }

    @Override
    public void writeOutput() throws IOException {
        File input = getCaptureFile();
        File output = new File(getOutputPath());
        new ProfilePhotoTool().copyPhoto(input, output);
    }

    @Override
    public void saveFromStream(InputStream inputStream) {

        File outputFile = getCaptureFile();
        PhotoTool photoTool = new ProfilePhotoTool();

        try {
            // A failed copy is only reported to Crashlytics; the caller is not told about it.
            FileUtil.copyStream(inputStream, outputFile);
        } catch (IOException e) {
            try {
                Crashlytics.logException(e);
            }catch (Throwable e1){}
        }
    }


    public class ProfilePhotoTool  extends  PhotoTool{

        public ProfilePhotoTool()
        {
            maxHeight =460  ;
            maxWidth =460;
        }

        @Override
        public int jpegQualityFor(long fileLen) {

            int size = super.jpegQualityFor(fileLen);

            if(fileLen >200* 1024L){
                size = size/2;
            }
            else if(fileLen>55 * 1024L){
                size = new Float(size/1.6).intValue();
            }

            return size;
        }

        @Override
        public boolean  isSmallFile(long fileLen){
            return fileLen < 55 * 1024L;

        }
    }

    /**
     * The profile photo folder has no id in its path.
     */
    @Override
    public long getTimeStamp() {
        return -1L;
    }

    @Override
    public int getMaxDimension(){
        return 250;
    }


}
