/*
 * Builds a cursor of session records for the stored period, asking the host component's session
 * module each time loadCursor runs.
 */
package unnamed;

import android.database.Cursor;

import com.vj.cats.common.Period;

public class PeriodCursorLoader extends CursorLoaderBase {

    public Period period;

    public PeriodCursorLoader(Period period, BaseTabActivity activity) {
        super(activity);
        this.period = period;
    }

    @Override
    public Cursor loadCursor() {
        return ((AppComponent) host.getComponent()).getSessionModule().queryByPeriod(period);
    }
}
