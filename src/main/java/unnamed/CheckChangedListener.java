/*
 * Asks the owner dialog to refresh its rate labels on every check change, whether the button
 * became checked or unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

public class CheckChangedListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

		public final ExchangeRateDialog owner;

		public CheckChangedListener(ExchangeRateDialog exchangeRateDialog) {
			this.owner = exchangeRateDialog;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			owner.updateRateLabels();
		}
}
