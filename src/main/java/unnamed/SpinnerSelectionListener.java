/*
 * Forwards the picked spinner position, not the row id, to the host's setRepeatIndex; the spinner
 * itself is passed to the base class.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class SpinnerSelectionListener 
	extends SpinnerListenerBase 
{
	public final RecurBillEditActivity	host;
	
	public SpinnerSelectionListener(RecurBillEditActivity host, Spinner spinner) {
		super(spinner);
		this.host = host;
	}

	@Override
	public void onItemPicked(AdapterView<?> parent, View view, int pos, long id) {
		host.setRepeatIndex(pos);
	}
}
