/*
 * Handles the result of a camera permission request for an attachment fragment: onStart hands off
 * to the fragment's photo capture, and onFinish shows the camera-denied message on its host
 * activity.
 */
package unnamed;

import com.vj.moneya.R;
public class CameraPermissionCallback implements ListenerHolder.Listener {
	public final AttachmentFragment fragment;

	public CameraPermissionCallback(AttachmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		AttachmentFragment.takePhoto(fragment);
	}

	@Override
	public void onFinish() {
		AppUtils.showMessage(AttachmentFragment.hostActivityOf(fragment),
				fragment.getString(R.string.permission_denied_camera_receipt),
				null);
	}
}
