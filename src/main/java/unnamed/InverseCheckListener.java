package unnamed;

import android.widget.CompoundButton;

/**
 * Redraws the exchange-rate labels and rate when the "inverse" box changes.
 */
public class InverseCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final ExchangeRateDialog dialog;

	public InverseCheckListener(ExchangeRateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.updateRateLabels();
	}
}
