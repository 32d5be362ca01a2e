/*
 * Creates or edits one Budget: onCreate loads it by the "budgetId" extra, builds a new monthly
 * one, or restores it from saved state. From then on the views and the budget object are kept in
 * step in both directions. refreshData pushes budget fields into the category, account, amount,
 * currency and period controls, and syncBudgetFromViews copies them back before saving and before
 * instance state is written. Two switches set the scope: the category switch means every category
 * (categoryId 0), and the currency switch means a currency budget instead of an account budget.
 * Saving validates, rejects duplicates, then updates or inserts through the session module's
 * BudgetDao; request codes 40, 50 and 41 route amount, account and category picker results.
 */
package com.vj.money.ux;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.dbx.Budget;
import com.vj.cats.common.Period;
import com.vj.cats.ui.view.AmountEditFragment;
import com.vj.cats.ui.view.CategoryEditFragment;
import com.vj.money.ux.account.AccountSelectionFragment;
import com.vj.money.ux.helper.SeekBarFragment;
import com.vj.moneya.R;

import roboguice.inject.InjectView;

import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppHolder;
import unnamed.AppUtils;
import unnamed.BaseTabActivity;
import unnamed.BudgetDao;
import unnamed.DataChangeNotifier;
import unnamed.ItemSelectionListener;
import unnamed.PurchaseManager;
import unnamed.SwitchChangeListener;
import unnamed.TextBuilders;

/**
 * Serves as period listener for the seek bar, as click and touch listener for the currency row,
 * and as ItemSelectionListener through onItemSelected2.
 */
public class BudgetDetailsActivity extends AppHolder implements SeekBarFragment.PeriodListener, View.OnClickListener, View.OnTouchListener,
        ItemSelectionListener {

    /**
     * Checked means the budget covers all categories: categoryId becomes 0 and the category
     * fragment is hidden.
     */
    @InjectView(R.id.budgetCheckCategory)
    public Switch categorySwitch;
    /**
     * Checked means a currency budget, with the currency row shown and the account fragment
     * hidden; unchecked means an account budget.
     */
    @InjectView(R.id.budget_currency_switch)
    public Switch currencySwitch;
    @InjectView(R.id.budget_currency_layout)
    public LinearLayout currencyLayout;
    @InjectView(R.id.budgetSpinnerCurrency)
    public EditText currencyEditText;
    @InjectView(R.id.budgetImageViewCurrency)
    public ImageView currencyImageView;
    public CategoryEditFragment categoryFragment;
    public AccountSelectionFragment accountFragment;
    public AmountEditFragment amountFragment;
    public SeekBarFragment seekBarFragment;
    /**
     * The budget being edited; the controls read from and write back to this object, and it is
     * serialized under the key "budget" across recreation.
     */
    public Budget budget;

    @Override
    public void refreshData() {
        amountFragment.setValue(budget.amount, null);
        categoryFragment.onCategoryPicked(budget.categoryId);
        setCategorySection(budget.categoryId > 0);
        // Any categoryId below 1 means no specific category, which the switch shows as checked; a
        // stored id such as 12 leaves it unchecked and the fragment visible.
        categorySwitch.setChecked(budget.categoryId < 1);
        showAccountSection(budget.accountId > 0);
        // 50 is the request code that onActivityResult routes to the account fragment.
        accountFragment.selectAccount(budget.accountId, 50);
        accountFragment.setNoInstanceChange(true);
        currencySwitch.setChecked(budget.currencyId > 0);
        // Passing the budget's own currency id back in only redraws the currency text and
        // reformats the amount; position -1 is not used.
        onItemSelected2(-1, budget.currencyId);
        int period = 0;
        // the seek bar positions follow the order of the Period constants
        switch (budget.period.ordinal()) {
            case 0:
                period = 0;
                break;
            case 1:
                period = 1;
                break;
            case 2:
                period = 2;
                break;
            case 3:
                period = 3;
                break;
            // Any Period whose ordinal is above 3 has no seek bar position and aborts the refresh
            // with IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Invalid period supplied.");
        }
        seekBarFragment.selectPeriod(period);
    }

    @Override
    public int getTitleResId2() {
        // A missing "budgetId" extra defaults to 0, which gives the new-budget title; any positive
        // id gives the edit title.
        long budgetId = getIntent().getLongExtra("budgetId", 0L);
        return budgetId > 0 ? R.string.budget_edit : R.string.budget_new;
    }

    @Override
    public void initViews() {
        categoryFragment = findFragment(R.id.details_category_frag, CategoryEditFragment.class);
        accountFragment = findFragment(R.id.account_selection_frag, AccountSelectionFragment.class);
        amountFragment = findFragment(R.id.fragment_amount_edit, AmountEditFragment.class);
        // Request code 40 ties amount picker results to the first branch of onActivityResult; the
        // two labels name the spend and earn types.
        amountFragment.setFields(40, R.string.budget_amount, R.string.budget_type_spend, R.string.budget_type_earn, true, false);
        seekBarFragment = findFragment(R.id.fragment_seekBar_selection, SeekBarFragment.class);
        seekBarFragment.hideIcon = true;
        // In the free version the seek bar is bound with the free flag set and its controls are
        // disabled.
        seekBarFragment.bindWithOptions(R.drawable.ic_action_calendar, R.string.budget_period,
                ((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree(), this,
                getResources().getStringArray(R.array.budget_seekbar_selections),
                getResources().getStringArray(R.array.budget_seekbar_labels));
        seekBarFragment.setControlsEnabled(!((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree());

        // Both the text field and the icon open the same currency picker.
        currencyEditText.setOnTouchListener(this);
        currencyImageView.setOnClickListener(this);
        new SwitchChangeListener(categorySwitch) {
            @Override
            public void onUserChanged(CompoundButton button, boolean checked) {
                // Checking clears the category to 0; unchecking restores whatever the category
                // fragment currently holds.
                budget.categoryId = checked ? 0 : categoryFragment.getCategoryId();
                setCategorySection(!checked);
            }
        };
        new SwitchChangeListener(currencySwitch) {
            @Override
            public void onUserChanged(CompoundButton button, boolean checked) {
                // Flips between account fragment and currency row, then re-applies the stored
                // currency and account so the text and amount format match the new mode.
                setAccountSectionVisible(BudgetDetailsActivity.this, !checked);
                onItemSelected2(-1, budget.currencyId);
                accountFragment.selectAccount(budget.accountId, 50);
            }
        };
    }

    public final void setCategorySection(boolean show) {
        if (show) {
            showFragment(categoryFragment);
        } else {
            hideFragment(categoryFragment);
        }
    }

    public static void setAccountSectionVisible(BudgetDetailsActivity budgetDetailsActivity, boolean b) {
        budgetDetailsActivity.showAccountSection(b);
    }

    public final void pickCurrency() {

        // Copies the currency cursor into two parallel arrays, ids and display strings, and finds
        // the index of the budget's current currency. For ids 3, 7, 9 and a budget currency of 7,
        // selection ends at 1.
        Cursor c = getComponent().getCurrencyDao().getCurrencySpinnerCursor();
        boolean has = c.moveToFirst();
        String[] desc = new String[c.getCount()];
        long currIds[] = new long[c.getCount()];
        // Stays -1 when the budget has no currency yet or its id is not among the rows.
        int selection = -1;
        int i = 0;
        while (has) {
            currIds[i] = c.getLong(c.getColumnIndexOrThrow("_id"));
            desc[i] = c.getString(c.getColumnIndexOrThrow("currSpinnerItem"));
            if (budget.currencyId > 0 && currIds[i] == budget.currencyId) {
                selection = i;
            }
            has = c.moveToNext();
            i++;
        }
        c.close();
        AppUtils.showPicker(this, this, R.string.select_currency, desc, currIds, selection);
    }

    @Override
    public void onPeriodSelected(int period) {
        // The seek bar index selects from BaseTabActivity.PERIODS, so its positions must line up
        // with that array.
        budget.period = BaseTabActivity.PERIODS[period];

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; each code forwards the result to the fragment that
        // started it, then copies the new value into the budget.
        if (resultCode == RESULT_OK) {
            if (requestCode == 40) {
                amountFragment.onActivityResult(requestCode, resultCode, data);
                budget.amount = amountFragment.getAmount();
            } else if (requestCode == 50) {
                accountFragment.onActivityResult(requestCode, resultCode, data);
                budget.accountId = accountFragment.getSelectedAccount().id;
                // Account budgets carry no currency id, so it is dropped once the amount has been
                // reformatted from the chosen account.
                updateAmountCurrency();
                budget.currencyId = 0;
            } else if (requestCode == 41) {
                categoryFragment.onActivityResult(requestCode, resultCode, data);
                budget.categoryId = categoryFragment.getCategoryId();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == currencyImageView) {
            pickCurrency();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state the budget comes from the intent: a positive "budgetId" loads the
        // stored row, otherwise a new one is built from getDefaultIsMultiCurr() with a monthly
        // period.
        if (savedInstanceState == null) {
            long budgetId = getIntent().getLongExtra("budgetId", 0L);
            if (budgetId > 0) {
                budget = ((AppComponent) getComponent()).getSessionModule().getById(budgetId);
            } else {
                budget = new Budget(0, 0, getComponent().getCurrencyDao().getDefaultIsMultiCurr(), 0);
                budget.period = Period.MONTH;
            }
        } else {
            // After recreation the serialized copy, including edits written by
            // onSaveInstanceState, is used and the intent is not consulted.
            budget = (Budget) savedInstanceState.getSerializable("budget");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_menu, menu);
        // A budget with an id below 1 has never been saved, so Delete is hidden.
        if (budget.id < 1) {
            menu.findItem(R.id.menuDeleteDetails).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.budget_details;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Checks run in order and stop at the first failure: amount above 0, category, currency or
        // account, budget.updateType(), the amount fragment, then uniqueness.
        if (itemId == R.id.menuSaveDetails) {

            boolean validate;
            // Pulls the current control values first so every check below sees what the user sees.
            syncBudgetFromViews();
            if (budget.amount > 0) {
                // With the all-categories switch on, no category needs validating.
                validate = categorySwitch.isChecked() || categoryFragment.validate();
                if (validate) {
                    if (currencySwitch.isChecked()) {
                        // A currency budget needs a chosen currency; the error shows on the field
                        // and focus moves there.
                        if (budget.currencyId <= 0) {
                            currencyEditText.setError(getString(R.string.select_currency));
                            currencyEditText.requestFocus();
                            validate = false;
                        }
                    } else if (!accountFragment.validate()) {
                        validate = false;
                    }
                    if (validate) {
                        try {
                            budget.updateType();
                        } catch (IllegalArgumentException e) {
                            AppUtils.showMessage(this, getString(R.string.budget_fields_invalid), null);
                            validate = false;
                        }
                    }
                    if (validate) {
                        if (amountFragment.validate()) {
                            Cursor c;
                            // Duplicates are sought by category, period and either currency or
                            // account, depending on the type just computed by updateType.
                            if (budget.type == Budget.Type.Currency) {
                                c = ((AppComponent) getComponent()).getSessionModule()
                                        .queryForCategory(budget.categoryId, budget.currencyId, budget.period);
                            } else {
                                c = ((AppComponent) getComponent()).getSessionModule()
                                        .queryForAccount(budget.categoryId, budget.accountId, budget.period);
                            }
                            int count = c.getCount();
                            // Any match fails a new budget; an existing budget passes only when
                            // the single match is its own row. Editing id 5 with one row of id 5
                            // passes, while one row of id 8, or two rows, fails.
                            if (count > 0) {
                                if (budget.id > 0 && count > 1) {
                                    validate = false;
                                } else if (budget.id > 0 && count == 1) {
                                    c.moveToFirst();
                                    validate = c.getLong(c.getColumnIndexOrThrow("_id")) == budget.id;
                                } else {
                                    validate = false;
                                }
                            }
                            c.close();
                            if (!validate) {
                                AppUtils.showMessage(this, getString(R.string.budget_exists_error), getString(R.string.error));
                            }
                        } else {
                            validate = false;
                        }
                    }
                }
            } else {
                AppUtils.showMessage(this, getString(R.string.budget_amt_invalid_warn), null);
                validate = false;
            }
            if (validate) {

                BudgetDao dao = ((AppComponent) getComponent()).getSessionModule();
                Budget b = this.budget;
                // Existing rows are updated in place, and the link column that does not fit the
                // type is set to null so a currency budget keeps no account id and an account
                // budget keeps no currency id.
                if (b.id > 0) {
                    ContentValues values = dao.toValues(b, dao.getAccountId());
                    b.updateType();
                    if (b.type == Budget.Type.Currency) {
                        values.putNull("budAcctId");
                    } else {
                        values.putNull("budCurrId");
                    }
                    boolean updated =
                            dao.database.update("Budget", values, TextBuilders.newBuilderOf("_id = ").append(b.id)
                                    .toString(), null) > 0;
                    // Observers hear of the BUDGET update only when at least one row changed.
                    if (updated) {
                        ((DataChangeNotifier) dao.dataChangeObserver).notifyChange(DataChangeObserver.EventType.BUDGET,
                                DataChangeObserver.Operation.Update, null, b);
                    }
                } else if (b.type == Budget.Type.Account) {
                    // New account budgets go through insertWithoutCurrency; new currency budgets
                    // are inserted with budAcctId null.
                    dao.insertWithoutCurrency(b, getCurrentId());
                } else {
                    ContentValues values = dao.toValues(b, getCurrentId());
                    values.putNull("budAcctId");
                    dao.insertRow(values, b);
                }

                AppUtils.showToast(BudgetDetailsActivity.this, getString(R.string.budget_save_success), 0);
                finishWithResult(RESULT_OK);
            }
            return true;
        } else if (itemId == R.id.menuDeleteDetails) {
            // Only a saved budget can be deleted; removal and finishing wait for the confirm
            // dialog's click callback.
            if (budget != null && budget.id >= 1) {
                AppUtils.showConfirmDialog(BudgetDetailsActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AppComponent) getComponent()).getSessionModule().deleteById(budget.id);
                        AppUtils.showToast(BudgetDetailsActivity.this, getString(R.string.budget_delete_success), 0);
                        finishWithResult(RESULT_OK);
                    }
                }, getString(R.string.budget_delete_warn));
            } else {
                AppUtils.showToast(BudgetDetailsActivity.this, getString(R.string.budget_delete_unsaved), 0);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Syncs before writing so unsaved control values survive recreation.
        syncBudgetFromViews();
        outState.putSerializable("budget", budget);

    }

    public final void syncBudgetFromViews() {

        if (this.categorySwitch.isChecked()) {
            budget.categoryId = 0;
        } else {
            budget.categoryId = categoryFragment.getCategoryId();
        }
        // Currency mode clears accountId but keeps currencyId; account mode takes the selected
        // account's id and clears currencyId; with no account selected both ids are left as they
        // were.
        if (currencySwitch.isChecked()) {
            budget.accountId = 0;
        } else if (accountFragment.getSelectedAccount() != null) {
            budget.accountId = accountFragment.getSelectedAccount().id;
            budget.currencyId = 0;
        }

        budget.period = BaseTabActivity.PERIODS[seekBarFragment.getSelectedPeriod()];
        budget.amount = amountFragment.getAmount();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == currencyEditText) {
            // Opens the picker on finger lift only and returns false so the field's own touch
            // handling still runs.
            if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                pickCurrency();
            }
        }
        return false;
    }

    @Override
    public void onItemSelected2(int position, long selectedItemId) {
        // Stores the id, shows the currency as code, a dash and description, or the prompt text
        // when the id is 0 or below, clears any save error, then reformats the amount; position is
        // not used.
        budget.currencyId = selectedItemId;
        String value;
        if (selectedItemId > 0) {
            Cursor c = getComponent().getCurrencyDao().getCurrencyCursor(selectedItemId);
            c.moveToFirst();
            value = c.getString(c.getColumnIndexOrThrow("currCode")) + " - "
                    + c.getString(c.getColumnIndexOrThrow("currDesc"));
            c.close();
            currencyEditText.setText(value);
        } else {
            currencyEditText.setText(R.string.select_currency);
        }
        currencyEditText.setError(null);
        updateAmountCurrency();
    }

    /**
     * Picks the currency for formatting the amount: in currency mode the budget's currency, in
     * account mode the selected account's date value when it is at least 1, and
     * getDefaultIsMultiCurr() whenever those are missing.
     */
    public final void updateAmountCurrency() {
        long curr;
        if (currencySwitch.isChecked()) {
            curr = budget.currencyId > 0 ? budget.currencyId
                    : getComponent().getCurrencyDao().getDefaultIsMultiCurr();
        } else {
            curr = accountFragment.getSelectedAccount() != null && accountFragment.getSelectedAccount().date >= 1 ?
                    accountFragment.getSelectedAccount().date
                    : getComponent().getCurrencyDao().getDefaultIsMultiCurr();
        }
        amountFragment.showFormattedValue(curr);
    }

    /**
     * Always shows one of the account fragment and the currency row and hides the other.
     */
    public final void showAccountSection(boolean show) {
        if (show) {
            currencyLayout.setVisibility(View.GONE);
            showFragment(accountFragment);
        } else {
            currencyLayout.setVisibility(View.VISIBLE);
            hideFragment(accountFragment);
        }
    }

}
