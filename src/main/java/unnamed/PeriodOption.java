/*
 * Serializable choice of reporting period that supplies a display label for a given context, its
 * Period and a number of periods.
 */
package unnamed;

import android.content.Context;

import com.vj.cats.common.Period;

import java.io.Serializable;

public interface PeriodOption extends Serializable {
	String getLabel(Context context);

	Period getPeriod();

	int getNoOfPeriods();
}
