/*
 * Settings screen built on the tab activity, with its own pager adapter, title and layout. Each
 * time it is created, it also schedules a Google Drive backup upload.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;

import com.vj.bills.service.GoogleDriveBackupSync;

public class SettingsActivity extends BaseTabActivity {

  @Override
  public FragmentPagerAdapterBase createAdapter() {
    return new BillPagerAdapter(this);
  }

  @Override
  public int getTitleResId2() {
    return R.string.drawer_settings;
  }

  @Override
  public int getLayoutId() {
    return R.layout.settings;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs on every creation, including re-creation, and passes false as the upload flag.
    GoogleDriveBackupSync.scheduleUpload(this, Boolean.valueOf(false));

  }
}
