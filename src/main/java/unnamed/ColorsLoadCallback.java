/*
 * Connects a theme load to a contact detail fragment: when loading succeeds it fills in the
 * fragment's fields, and when it fails it shows a short error toast.
 */
package unnamed;

import android.widget.Toast;

public class ColorsLoadCallback extends ThemeLoadTask {

    public ContactDetailFragment fragment;

    public ColorsLoadCallback(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        fragment.populateFields();
    }

    @Override
    public void onFailed() {
        AppUtils.showToast(fragment.getActivity(), "Error while loading Colors..!", Toast.LENGTH_SHORT);
    }
}
