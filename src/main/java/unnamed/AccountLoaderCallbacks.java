/*
 * Creates the two cursor loaders this activity's adapter uses, choosing the loader class by its
 * loader id.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class AccountLoaderCallbacks extends AdapterLoaderCallbacks<BaseTabActivity> {

  public AccountLoaderCallbacks(BaseTabActivity fragment, SimpleCursorAdapter mAdapter) {
    super(fragment, mAdapter);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    if (i == CursorTask2.typeId) {
      return new CursorTask2(owner);
    }
    if (i == CursorTask.loaderId) {
      return new CursorTask(owner);
    }
    // Any other id gets no loader.
    return null;
  }
}
