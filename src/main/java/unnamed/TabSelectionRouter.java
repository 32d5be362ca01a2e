/*
 * Maps a chooser selection to a photo action: 0 captures a photo, 1 picks from the gallery, and
 * any other value does nothing.
 */
package unnamed;

public class TabSelectionRouter implements FilterDrawerListener {
    
    public TabSelectionRouter(PhotoCaptureHelper target) {
        delegate = target;
    }
    
    public final PhotoCaptureHelper delegate;
    
    @Override
    public void onItemSelected(int selectedId) {
        switch (selectedId) {
            case 0:
                delegate.capturePhoto();
                break;
            case 1:
                delegate.pickFromGallery();
                break;
        }
    }
}
