package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

/**
 * Creates the bill and account loaders for a tab activity.
 */
public class AccountLoaderCallbacks extends AdapterLoaderCallbacks<BaseTabActivity> {

  public AccountLoaderCallbacks(BaseTabActivity fragment, SimpleCursorAdapter mAdapter) {
    super(fragment, mAdapter);
  }

  @Override
  public DataLoader<Cursor> onCreateLoader(int i, Bundle bundle) {
    if (i == CursorTask2.typeId) {
      return new CursorTask2(mFragment);
    }
    if (i == CursorTask.typeId) {
      return new CursorTask(mFragment);
    }
    return null;
  }
}
