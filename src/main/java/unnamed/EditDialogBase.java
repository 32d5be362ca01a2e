/*
 * Builds the exchange-rate edit dialog each time it starts. It resets editState, inflates the
 * layout and binds its views into ExchangeRateDialog fields. It then wires the checkbox and both
 * buttons to that dialog and refreshes the rate labels before the platform's own onStart runs.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vj.moneya.R;

/**
 * Only an ExchangeRateDialog can be shown through this base, because onStart casts this to
 * that type and throws ClassCastException for any other subclass.
 */
public abstract class EditDialogBase extends Dialog implements View.OnClickListener {
	
	public int editState = -3;
	public BaseTabActivity host;
	
	public EditDialogBase(BaseTabActivity parent) {
		super(parent, android.R.style.Theme_Dialog);
		this.host = parent;
	}
	
    @Override
    public void onStart() {
    	// Set back to -3, its initial value, on every start.
    	editState = -3;
    	// Window features must be requested before setContentView adds content, so this comes
    	// first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Views of the exchange-rate edit dialog
    	ExchangeRateDialog dialog = (ExchangeRateDialog) this;
    	dialog.setContentView(R.layout.ex_dialog_edit);
    	dialog.fromRateText = (TextView) dialog.findViewById(R.id.exEditTextViewFrom);
    	dialog.toRateText = (TextView) dialog.findViewById(R.id.exEditTextViewTo);
    	dialog.rateInput = (TextView) dialog.findViewById(R.id.exEditTextRate);
    	dialog.invertCheckBox = (CheckBox) dialog.findViewById(R.id.exEditCheckInverse);
    	dialog.invertCheckBox.setOnCheckedChangeListener(new CheckChangedListener(dialog));
    	dialog.okButton = (Button) dialog.findViewById(R.id.exEditButtonSave);
    	dialog.cancelButton = (Button) dialog.findViewById(R.id.exEditButtonCanel);
    	dialog.okButton.setOnClickListener(dialog);
    	dialog.cancelButton.setOnClickListener(dialog);
    	dialog.updateRateLabels();
    	
    	super.onStart();
    }
	
}
