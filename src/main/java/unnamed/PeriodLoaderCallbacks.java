/*
 * Creates a PeriodCursorLoader for the period chosen by the period_ordinal argument, with the
 * owning activity; binding results to the adapter is left to AdapterLoaderCallbacks.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

import com.vj.cats.common.Period;

public class PeriodLoaderCallbacks extends AdapterLoaderCallbacks<BaseTabActivity> {


    public PeriodLoaderCallbacks(BaseTabActivity owner, SimpleCursorAdapter adapter) {
        super(owner, adapter);
        this.owner = owner;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Period period;
        // Null args, a missing ordinal (default -1) or an ordinal outside PERIODS all land in the
        // catch, so the loader receives a null period.
        try {
            int ordi = args.getInt("period_ordinal", -1);
            period = BaseTabActivity.PERIODS[ordi];
        } catch (Exception e) {
            period = null;
        }

        return new PeriodCursorLoader(period, owner);
    }
}
