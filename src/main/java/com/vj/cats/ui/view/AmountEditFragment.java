/*
 * Amount entry fragment in which the sign comes from which of two type buttons is visible, not
 * from the text. At most one button is shown, and tapping the visible one switches to the other.
 * initViews wires the views and calls setupLabels, which stores request code 40 and makes amounts
 * display as absolute values. The calculator button opens Calculator with the current text, and a
 * RESULT_OK reply with that request code is parsed back into the field. getSignedAmount, getType
 * and setType all depend on the button visibility.
 */
package com.vj.cats.ui.view;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AbstractItem.Type;
import com.vj.calculator.Calculator;

import java.text.DecimalFormat;
import java.util.Locale;

import unnamed.AmountUtils;
import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.BaseTabActivity;
import unnamed.ItemTypeListener;
import unnamed.TextBuilders;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class AmountEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The English locale fixes '.' as the decimal separator. Pattern ###0.00## gives no grouping
     * and two to four decimals: 1234.5 becomes "1234.50" and 12.34567 becomes "12.3457".
     */
    public static final DecimalFormat PLAIN_FORMAT = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("en"));

    static {
        PLAIN_FORMAT.applyPattern("###0.00##");
    }

    /**
     * Grouped variant with exactly two decimals: 1234.5 formats as "1,234.50".
     */
    public static final DecimalFormat GROUPED_FORMAT = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("en"));

    static {
        GROUPED_FORMAT.applyPattern("###,##0.00");
    }

    public EditText editText;
    public View calculatorButton;
    public TextView incomeButton, expenseButton;
    public TextView label;

    public int requestCode;
    public boolean absolute;
    public boolean colorize;

    public void setupLabels(int requestCode1, int payable, int receivable) {
        setFields(requestCode1, R.string.amount_hint, payable, receivable, true, false);
    }

    public void showFormattedValue(long amount) {
        // The host must be a BaseTabActivity whose component is an AppComponent; any other host
        // fails these casts with ClassCastException.
        String amountString = ((AppComponent) ((BaseTabActivity) getActivity()).getComponent()).getCurrencyDao().getCurrencySymbol(amount);
        label.setText(amountString);
    }

    @Override
    public void initViews() {
        calculatorButton = findView(ViewIds.amountViewCalculator, calculatorButton);
        calculatorButton.setOnClickListener(this);
        label = findView(ViewIds.amountTextLabel, label);
        editText = findView(ViewIds.amountEditText, editText);
        editText.setHint(R.string.amount_hint);
        incomeButton = (TextView) rootView.findViewById(ViewIds.amountEditTextButtonIncome);
        incomeButton.setOnClickListener(this);
        expenseButton = (TextView) rootView.findViewById(ViewIds.amountEditTextButtonExpense);
        expenseButton.setOnClickListener(this);
        // Request code 40 is what onActivityResult matches for calculator replies. The expense
        // button gets the payable label and the income button gets the receivable label.
        setupLabels(40, R.string.payable, R.string.receivable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.amount_edittext;
    }

    public double getAmount() {
        try {
            String t = editText.getText().toString();
            // Blank text and any parse failure both yield 0, so callers can't tell an empty field
            // from a zero amount.
            if (StringUtils.isNotBlank(t)) {
                return Double.parseDouble(t);
            }

        } catch (Exception e) {
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("Error: "));
        }
        return 0;
    }

    public double getSignedAmount() {
        try {
            String t = editText.getText().toString();
            if (StringUtils.isNotBlank(t)) {
                double v = Double.parseDouble(t);
                // Zero is returned as is. Otherwise a visible income button makes the value
                // positive, and anything else, including both buttons hidden, makes it negative.
                if (v == 0) {
                    return 0;

                } else if (incomeButton.getVisibility() == View.VISIBLE) {
                    return AmountUtils.toPositive(v);

                } else {
                    return AmountUtils.toNegative(v);
                }
            }

        } catch (Exception e) {
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("Error: "));
        }
        return 0;
    }

    public AbstractItem.Type getType() {
        AbstractItem.Type type;
        if (incomeButton.getVisibility() == View.VISIBLE) {
            type = Type.RECEIVE_DEPOSIT;
        } else {
            type = Type.PAY_WITHDRAW;
        }
        return type;
    }

    public boolean validate() {
        // Only checks for non-blank text; text that fails to parse still passes here and reads as
        // 0 in getAmount.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(R.string.amount_empty_warn));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == this.requestCode) {
            final String amount = data.getStringExtra("RESULT");

            double v;
            try {
                // When the calculator text isn't a plain Java double literal,
                // AmountUtils.parseAmount is tried with the same pattern as PLAIN_FORMAT.
                v = Double.valueOf(amount);
            } catch (Exception e) {
                v = AmountUtils.parseAmount(amount, "###0.00##");
            }
            setDisplayedValue(v);
        }
    }

    @Override
    public void onClick(View v) {
        // The reply is delivered to whichever parent fragment or activity starts the request, so
        // onActivityResult here sees it only if that caller passes it on.
        if (v == calculatorButton) {
            Intent intent = new Intent(getActivity(), Calculator.class);
            String inputText = editText.getText().toString();
            if (!inputText.trim().equals("")) {
                intent.putExtra(Calculator.KEY_EXPRESSION, inputText);
            }
            intent.putExtra("SDFDSFSDF", absolute);
            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(intent, requestCode);
            } else if (getActivity() != null) {
                getActivity().startActivityForResult(intent, requestCode);
            } else {
                startActivityForResult(intent, requestCode);
            }

        } else if (v == incomeButton) {
            // A GONE button receives no clicks, so only the visible button can fire and the tap
            // always flips to the other type.
            setType(Type.PAY_WITHDRAW, true);

        } else if (v == expenseButton) {
            setType(Type.RECEIVE_DEPOSIT, true);

        }
    }

    public void setFields(int requestCode, int hintId, int expendLabelId, int incomeLabelId, boolean absolute_value, boolean colorize) {
        this.requestCode = requestCode;
        editText.setHint(hintId);
        expenseButton.setText(expendLabelId);
        incomeButton.setText(incomeLabelId);
        this.absolute = absolute_value;
        this.colorize = colorize;
    }

    public void setValue(double d, Type type) {
        if (type == null) {
            // With no type, both buttons are hidden after PAY_WITHDRAW is forced, so getType
            // reports PAY_WITHDRAW and getSignedAmount returns negative values.
            setType(Type.PAY_WITHDRAW, false);
            incomeButton.setVisibility(View.GONE);
            expenseButton.setVisibility(View.GONE);

        } else {
            setType(type, false);
        }
        setDisplayedValue(d);
    }

    public void addWatcher(TextWatcher listener) {
        editText.addTextChangedListener(listener);
    }

    public final void setDisplayedValue(double d) {
        // Zero clears the field so the hint shows instead of "0.00".
        if (d == 0) {
            editText.setText("");
        } else {
            // With absolute set the sign is dropped, so -12.5 shows as "12.50" and the sign comes
            // only from the type buttons.
            final double shown = absolute ? Math.abs(d) : d;
            final String plain = PLAIN_FORMAT.format(shown);
            editText.setText(plain);

            if (colorize) {
                if (AmountUtils.isPositive(d)) {
                    editText.setTextColor(AppUtils.getPositiveColor(getContext()));
                } else {
                    editText.setTextColor(AppUtils.getNegativeColor(getContext()));
                }
            }
        }
        editText.setError(null);
    }

    public final void setType(Type type, boolean b) {
        if (type == Type.PAY_WITHDRAW) {
            incomeButton.setSelected(false);
            incomeButton.setVisibility(View.GONE);
            expenseButton.setSelected(true);
            expenseButton.setVisibility(View.VISIBLE);

        } else {
            incomeButton.setSelected(true);
            incomeButton.setVisibility(View.VISIBLE);
            expenseButton.setSelected(false);
            expenseButton.setVisibility(View.GONE);
        }
        // Visibility must change before getSignedAmount, which reads the sign from it. The amount
        // is then shown again, and a host that implements ItemTypeListener is told the new type.
        if (b) {
            setDisplayedValue(getSignedAmount());
            Object i = getHostActivity();
            if (i instanceof ItemTypeListener) {
                ((ItemTypeListener) i).onItemType(type);
            }
        }
    }
}
