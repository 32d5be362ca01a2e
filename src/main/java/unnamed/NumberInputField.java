/*
 * Makes the base text input dialog numeric: once the base has built its content, the input is
 * switched to number entry, and a NonNegativeIntValidator is attached as a text watcher and kept
 * in textWatcher.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.LinearLayout;

public class NumberInputField extends TextInputDialog {

	public NonNegativeIntValidator textWatcher;


	public NumberInputField(BaseTabActivity activity, int title, int message,
			String initialValue, Listener listener) {
		super(activity, title, message, initialValue, listener);
	}

	@Override
	public void buildContent(LinearLayout parent, AlertDialog.Builder builder) {
		super.buildContent(parent, builder);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		textWatcher = new NonNegativeIntValidator(input, context);
		input.addTextChangedListener(textWatcher);
	}

}
