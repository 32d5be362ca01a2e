/*
 * Fragment with an income button and an expense button that act as a type switch, with each
 * button's selected flag holding the state. onCreateView inflates the layout, keeps the root and
 * attaches a separate click listener object to each button. configure, or setSelectedType with the
 * default income and expense labels, must run after that, because it styles the buttons directly
 * and stores the type, allowNone and the listener. toggle builds on select and unselect and
 * returns the resulting type, with both buttons selected standing for no type.
 */
package com.vj.cats.ui.helper;

import com.vj.moneya.R;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;

import javax.inject.Inject;

import unnamed.BaseFragment3;
import unnamed.IncomeExpenseClickListener;
import unnamed.PayWithdrawClickListener;
import unnamed.ViewIds;

public class IncomeExpenseSwitchFrag extends BaseFragment3 {

    public View rootView;
    public TextView incomeButton, expenseButton;
    public boolean allowNone;
    public AbstractItem.Type selectedType;
    public TypeSelectedListener listener;
    @Inject public Analytics analytics;

    public void setSelectedType(AbstractItem.Type type, boolean allowNone, TypeSelectedListener listener) {
        configure(type, allowNone, listener, R.string.income, R.string.expense);
    }

    public final void unselect(TextView v) {
        v.setSelected(false);
        v.setTextColor(getResources().getColor(R.color.m_SlateGray));
        v.setTypeface(null, Typeface.NORMAL);
        v.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_untick, 0, 0, 0);
    }

    /**
     * Searches the inflated root, so it only works after onCreateView has set rootView; callers
     * cast the result.
     */
    public Object findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.income_expense_frag, container, false);
        expenseButton = (TextView) findView(ViewIds.button_expense);
        expenseButton.setOnClickListener(new PayWithdrawClickListener(this));
        incomeButton = (TextView) findView(ViewIds.button_income);
        incomeButton.setOnClickListener(new IncomeExpenseClickListener(this));
        return rootView;
    }

    public void configure(AbstractItem.Type fromType,
                          boolean allowNone,
                          TypeSelectedListener listener,
                          int incomeLabel,
                          int expenseLabel) {
        // A null type means no specific type and is accepted only with allowNone; otherwise the
        // call throws before any field changes.
        if (fromType == null && !allowNone) {
            throw new IllegalArgumentException("Idiot..!");
        }

        this.selectedType = fromType;
        this.allowNone = allowNone;
        this.listener = listener;

        // Null selects both buttons, PAY_WITHDRAW selects only expense, and every other type
        // selects only income.
        if (selectedType == null) {
            select(expenseButton);
            select(incomeButton);
        } else if (selectedType == AbstractItem.Type.PAY_WITHDRAW) {
            select(expenseButton);
            unselect(incomeButton);
        } else {
            unselect(expenseButton);
            select(incomeButton);
        }
        expenseButton.setText(getString(expenseLabel));
        incomeButton.setText(getString(incomeLabel));
    }

    public final AbstractItem.Type toggle(TextView first, TextView second, AbstractItem.Type t1, AbstractItem.Type t2) {

        // Example: with first on and second off, first is cleared, second is selected and t2 is
        // returned; with both on, only first is cleared and t2 is still returned.
        if (first.isSelected()) {
            if (second.isSelected()) {
                unselect(first);
                return t2;

            } else {
                unselect(first);
                select(second);
                return t2;
            }
        } else {
            // With allowNone and second already on, both stay selected and null is returned;
            // otherwise second is cleared, first becomes the only selection and t1 is returned.
            select(first);
            // both buttons selected means no specific type
            if (allowNone && second.isSelected()) return null;
            unselect(second);
            return t1;
        }
    }

    public final void select(TextView b) {
        b.setSelected(true);
        b.setTextColor(0xFFFFFFFF);
        b.setTypeface(null, Typeface.BOLD);
        b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_tick, 0, 0, 0);
    }

    public static interface TypeSelectedListener {
        public void onTypeSelected(AbstractItem.Type type);
    }
}
