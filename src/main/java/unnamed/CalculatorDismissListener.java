/*
 * Dismisses the dialog on any button; the Calculator passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.vj.calculator.Calculator;

public class CalculatorDismissListener implements DialogInterface.OnClickListener {

	
	public CalculatorDismissListener(Calculator calculator) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
