/*
 * Gives the profile-picture path and institution id for the edit screen, both taken from the
 * activity's itemId; the path is the PROFILE_PIC_NAME pattern formatted with that id, and onSaved
 * does nothing.
 */
package unnamed;

import com.vj.bills.common.Location;
import com.vj.bills.ui.InstEditActivity;

public class InstEditProfilePicSource {
    public final InstEditActivity activity;
    public InstEditProfilePicSource(InstEditActivity instEditActivity) {
        activity = instEditActivity;
    }

    public String getProfilePicPath() {
        return String.format(Location.PROFILE_PIC_NAME.getPath(), activity.itemId);
    }

    public void onSaved(String destinationPath) {
    }

    public long getInstId() {
        return activity.itemId;
    }
}
