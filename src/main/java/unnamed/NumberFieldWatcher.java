/*
 * Validates a numeric text field after each edit: subclasses parse the text and judge the value.
 * The watcher records whether the value is valid, shows a toast and moves focus back to the field
 * when it isn't.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class NumberFieldWatcher<T extends Number> implements TextWatcher {

    public boolean valid;
    public T value;
    public TextView inputView;
    public Context context;
    public int errorMessageId;

    public NumberFieldWatcher(TextView inputView, Context context, int errorMessageId) {
        this.inputView = inputView;
        this.context = context;
        this.errorMessageId = errorMessageId;
    }

    public abstract T parse(String input);

    public abstract boolean isAcceptable(T value);

    /**
     * A RuntimeException from parse shows the generic invalid-number message, while a parsed but
     * rejected value shows errorMessageId. value keeps a rejected number, and on a parse error it
     * keeps its earlier value.
     */
    public void validate(TextView input, String value) {
        boolean verify = false;
        try {
            this.value = this.parse(value);
            if (!this.isAcceptable(this.value)) {
                AppUtils.showToast(this.context, this.context.getString(this.errorMessageId), 0);
            } else {
                verify = true;
            }
        } catch (RuntimeException e) {
            AppUtils.showToast(this.context, this.context.getString(R.string.warn_invalid_no), 0);
        } finally {
            this.setValid(verify, input);
        }

    }

    public void setValid(boolean valid, TextView input) {
        this.valid = valid;
        if (!this.valid) {
            input.requestFocus();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String value = this.inputView.getText().toString();
        this.validate(this.inputView, value);
    }
}
