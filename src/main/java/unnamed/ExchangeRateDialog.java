/*
 * A dialog that edits the exchange rate between two currencies and saves it through
 * updateExchangeRate. updateRateLabels fills the two currency labels and the rate field from the
 * currency rows. While the invert box is ticked, it swaps the labels and shows the rate passed
 * through AmountUtils.invert. onClick parses the entry, applies the same invert call when the box
 * is ticked, and saves the result.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vj.cats.common.exception.InvalidParametersException;
import com.vj.moneya.R;

public class ExchangeRateDialog extends EditDialogBase
{
	public double rate;
	public long fromCurrencyId, toCurrencyId;
	public InstanceCurrencyDao currencyRepository;
	public AccountDao exchangeRateRepository;

	public TextView fromRateText, toRateText;
	public TextView rateInput;
	public CheckBox invertCheckBox;
	public Button okButton;
	public Button cancelButton;

	public ExchangeRateDialog(AppHolder host, InstanceCurrencyDao currencyRepo, AccountDao exchangeRateRepo, long fromCurrency, long toCurrency, double rate)
	{
		super(host);
		currencyRepository = currencyRepo;
		exchangeRateRepository = exchangeRateRepo;
		fromCurrencyId = fromCurrency;
		toCurrencyId = toCurrency;
		this.rate = rate;
	}

	public void updateRateLabels()
	{
		Cursor fromCurrencyCursor = currencyRepository.getCurrencyCursor(fromCurrencyId);
		fromCurrencyCursor.moveToFirst();
		String fromCode = fromCurrencyCursor.getString(fromCurrencyCursor.getColumnIndexOrThrow("currCode"));
		String fromDesc = fromCurrencyCursor.getString(fromCurrencyCursor.getColumnIndexOrThrow("currDesc"));
		fromCurrencyCursor.close();
		Cursor toCurrencyCursor = currencyRepository.getCurrencyCursor(toCurrencyId);
		toCurrencyCursor.moveToFirst();
		String toCode = toCurrencyCursor.getString(toCurrencyCursor.getColumnIndexOrThrow("currCode"));
		String toDesc = toCurrencyCursor.getString(toCurrencyCursor.getColumnIndexOrThrow("currDesc"));
		toCurrencyCursor.close();

		// Only the display flips. The rate field itself is not changed, so when ticked the input
		// shows the inverted rate in the to-from direction.
		boolean doInvert = invertCheckBox.isChecked();
		if (doInvert) {
			fromRateText.setText(StringUtils.concat(toCode, " - ", toDesc));
			toRateText.setText(StringUtils.concat(fromCode, " - ", fromDesc));
			rateInput.setText("" + AmountUtils.invert(Double.valueOf(rate)));
		}
		else {
			fromRateText.setText(StringUtils.concat(fromCode, " - ", fromDesc));
			toRateText.setText(StringUtils.concat(toCode, " - ", toDesc));
			rateInput.setText(rate + "");
		}
	}

	@Override public void onClick(View v)
	{
		if (v == cancelButton)
			editState = -2;
		else if (v == okButton) {
			boolean doClose = false;
			// An InvalidParametersException from this block shows the update error. Any other
			// exception, such as NumberFormatException from unparsable text, shows the
			// invalid-rate message and refocuses the input.
			try {
				double calculatedRate = Double.parseDouble(rateInput.getText().toString());
				boolean doInvert = invertCheckBox.isChecked();
				if (doInvert)
					calculatedRate = AmountUtils.invert(Double.valueOf(calculatedRate));
				exchangeRateRepository.updateExchangeRate(fromCurrencyId, toCurrencyId, calculatedRate);
				doClose = true;
			} catch(InvalidParametersException x) {
				Log.e("ExRateNewDialog", x.getMessage());
				AppUtils.showMessage(host, host.getString(R.string.curr_ex_update_err), null);
			} catch(Exception x) {
				Log.e("ExRateNewDialog", x.getMessage());
				AppUtils.showMessage(host, host.getString(R.string.curr_ex_invalid_rate), null);
				rateInput.requestFocus();
			}
			// A failed save returns with the dialog still open. Cancel, a successful save, and any
			// other clicked view all fall through to dismiss.
			if (doClose)
				editState = -1;
			else
				return;
		}
		super.dismiss();
	}
}
