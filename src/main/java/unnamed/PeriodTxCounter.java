/*
 * Answers readStoredCount with the transaction DAO's minDate, returning -1 when the component
 * cannot be obtained or the query throws.
 */
package unnamed;

import com.vj.cats.common.Period;

public abstract class PeriodTxCounter extends PeriodPagerAdapter {
	
	public PeriodTxCounter(BaseTabActivity provider) {
		super(provider);
	}
	
	@Override
	public int readStoredCount(Period period, DateTimeRange dateTimeRange) {
		AppComponent2 appState;
		try {
			appState = activity.getComponent();
		}
		catch(Exception e) {
			return -1;
		}
		
		AppComponent2 component = (AppComponent2) appState;
		
		try {
			return component.getTransactionDao().minDate();
		}
		catch(Exception e) {
			return -1;
		}
	}
}
