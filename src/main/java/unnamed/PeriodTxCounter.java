package unnamed;

import com.vj.cats.common.Period;

public abstract class PeriodTxCounter extends PeriodPagerAdapter {
	
	public PeriodTxCounter(BaseTabActivity provider) {
		super(provider);
	}
	
	@Override
	public int readStoredCount(Period period, DateTimeRange dateTimeRange) {
		AppState appState;
		try {
			appState = (AppState) provider.getAppState();
		}
		catch(Exception e) {
			return -1;
		}
		
		AppComponent2 component = (AppComponent2) appState;
		
		try {
			return component.getLabelLinks().count();
		}
		catch(Exception e) {
			return -1;
		}
	}
}
