/*
 * Shows one row per instance cursor row, with a profile picture, a currency code and a tick on the
 * current account. Pictures are read from a file named after the row's _id and scaled to 50 by 50.
 * They are kept in a map of weak references, so the collector may drop them and the next bind
 * rereads the file.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.bills.ui.InstListActivity;
import com.vj.bills.ui.helper.PhotoTool;
import com.vj.cats.common.exception.NoDataException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class InstListAdapter extends SimpleCursorAdapter {

  public Map<Long, WeakReference<Bitmap>> bitmapCache = new HashMap<>();

  public InstListActivity activity;

  public InstListAdapter(InstListActivity activity) {
    // The cursor is null until one is swapped in. super.getView copies instName and isMultiCurr
    // into the two text views, and the currency view's text is then replaced by a looked-up code.
    super(activity, R.layout.inst_list_row, null, new String[]{"instName",
        "isMultiCurr"}, new int[]{ViewIds.homeInstRowText, ViewIds.homeInstRowTextCurrency}, 0);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = super.getView(position, convertView, parent);

    Cursor c = getCursor();

    // Profile Image
    ImageView iv = (ImageView) v.findViewById(ViewIds.homeInstRowImage);

    long instId = c.getLong(c.getColumnIndexOrThrow("_id"));

    // The placeholder is set first, so a reused row never keeps another instance's picture when no
    // file is found.
    iv.setImageResource(R.drawable.ic_vector_profile);
    Bitmap bm = null;
    WeakReference<Bitmap> br = bitmapCache.get(instId);

    if (null != br) {
      bm = br.get();
    }

    if (null == bm) {
      File dir = null;
      try {
        dir = AppUtils.getStorageDir(activity, Location.PROFILE_PIC_DIR_NAME, -1L);
      } catch (IOException e1) {
        // Falls back to the app-private Photos directory if the storage directory cannot be
        // obtained.
        dir = activity.getDir("Photos", Context.MODE_PRIVATE);
      }

      File mainFile = new File(dir, String.format(Location.PROFILE_PIC_NAME
          .getPath(), instId));

      if (mainFile.exists() && mainFile.canRead()) {
        bm = PhotoTool.decodeScaled(mainFile.getAbsolutePath(),
            50, 50);
        bitmapCache.put(instId, new WeakReference<Bitmap>(bm));
      }
    }

    if (bm == null) {
      iv.setImageResource(R.drawable.ic_vector_profile);
    } else {
      iv.setImageBitmap(bm);
    }

    TextView t = (TextView) v.findViewById(ViewIds.homeInstRowTextCurrency);

    // The isMultiCurr column value is passed as the id for the currency code lookup; a missing
    // code yields an empty label.
    long mc = c.getLong(c.getColumnIndexOrThrow("isMultiCurr"));

    String cn;

    try {
      cn = activity.getComponent().getCurrencyDao()
          .getCurrencyCode(mc);
    } catch (NoDataException e) {
      // Reporting must never break the row
      try {
        Crashlytics.logException(e);
      } catch (Throwable ignored) {
      }
      cn = "";
    }

    t.setText(cn);

    // Set current instance indicator
    t = (TextView) v.findViewById(ViewIds.homeInstRowText);

    try {
      // Any failure while reading the account id, including the cast, clears the tick rather than
      // failing the row.
      if (instId == ((AppComponent2) activity.getComponent())
          .getAccountId()) {
        t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_tick, 0, 0, 0);
      } else {
        t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

    } catch (Exception e) {
      t.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    return v;
  }

}
