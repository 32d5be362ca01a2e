/*
 * Lets the user create or edit an account. The account's values live in a Transaction held in
 * account; they are mirrored into the views and read back before saving or before state is saved.
 * populateFields runs on every resume but only loads from the database when account is null, so an
 * account restored in onCreate from the saved Bundle is kept. Amount edits, debit or credit
 * changes, currency picks and calculator results all feed updateBalanceText, which shows the
 * opening amount plus the stored balance. saveAccount checks the name and makes sure an exchange
 * rate to the default currency exists. It then writes the account and creates, updates or deletes
 * its monthly Budget row from the budget field.
 */
package unnamed;

import com.vj.cats.common.exception.NoDataException;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.dbx.Budget;
import com.vj.bills.ui.frag.NotesFragment;
import com.vj.calculator.Calculator;
import com.vj.cats.common.Period;
import com.vj.cats.common.exception.DuplicateDataException;
import com.vj.cats.common.exception.InvalidParametersException;
import com.vj.cats.common.exception.MaxAccountsExceptions;
import com.vj.cats.ui.view.AmountEditFragment;
import com.vj.money.ux.helper.SeekBarFragment;
import com.vj.moneya.R;

import java.util.Date;

import javax.inject.Inject;

/**
 * The fragment is its own listener for clicks, touches, text changes, type changes, status
 * selection and currency selection, so each callback branches on which view or source fired.
 */
public class AccountEditFragment extends BaseFragment implements View.OnClickListener, ItemSelectionListener, SeekBarFragment.PeriodListener, TextWatcher, View.OnTouchListener,
        ItemTypeListener {
    @Inject public Analytics analytics;

    public Transaction account;
    /**
     * initialBalance holds the amount shown in budgetFragment and saved as the monthly Budget
     * amount. budgetAmount holds the current balance the transaction DAO reports for a saved
     * account. totalBalance is account.amount plus budgetAmount, e.g. 100 plus 250 gives 350.
     */
    public double initialBalance, totalBalance, budgetAmount;
    public EditText nameEditText;
    public AmountEditFragment initialBalanceFragment, budgetFragment;
    public NotesFragment notesFragment;
    public SeekBarFragment statusSeekBarFragment;
    public TextView finalBalanceText, activeText;
    public CheckBox includeInTotalCheckBox;
    public ImageView activeImage, currencyImage;
    public TextView currencyText;
    public Button helpButton;
    public LinearLayout moreOptionsText;
    public CardView moreOptionsLayout;
    /**
     * The repository is cast to AppComponent throughout to reach the account, currency and
     * transaction DAOs.
     */
    @Inject public AppComponent2 repository;

    /**
     * Puts the id into the fragment arguments under item_id.
     */
    public static AccountEditFragment newInstance(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("item_id", id);
        AccountEditFragment frag = new AccountEditFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_details;
    }

    @Override
    public void onItemType(AbstractItem.Type type) {
        account.amount = initialBalanceFragment.getSignedAmount();
        updateBalanceText();
    }

    @Override
    public void afterTextChanged(Editable s) {
        account.amount = initialBalanceFragment.getSignedAmount();
        updateBalanceText();
    }

    @Override
    public void initViews() {
        initialBalanceFragment = findFragment(R.id.fragment_amount_initBal, AmountEditFragment.class);
        initialBalanceFragment.addWatcher(this);
        // The first argument, 40 here and 42 for the budget field, matches the request code that
        // onActivityResult routes back to each amount fragment.
        initialBalanceFragment.setFields(40, R.string.amount_hint, R.string.acct_rpt_balance_debit,
                R.string.acct_rpt_balance_credit, true, true);
        finalBalanceText = findView(R.id.acctEditTextViewFinalBal, finalBalanceText);
        finalBalanceText.setOnClickListener(this);

        budgetFragment = findFragment(R.id.fragment_amount_budget, AmountEditFragment.class);
        budgetFragment.setFields(42, R.string.amount_hint, R.string.budget_type_spend,
                R.string.budget_type_earn, true, true);

        notesFragment = findFragment(R.id.fragment_notes, NotesFragment.class);
        statusSeekBarFragment = findFragment(R.id.fragment_seekBar_selection, SeekBarFragment.class);
        // The status labels come from the tx_status array, and their positions are used as
        // TxStatus ordinals in readFieldsIntoAccount and onPeriodSelected.
        statusSeekBarFragment.bind(R.drawable.ic_vector_card, R.string.acct_tx_status, false, this,
                getResources().getStringArray(R.array.tx_status));

        nameEditText = findView(R.id.acctEditTextName, nameEditText);
        nameEditText.setHint(R.string.acct_name);

        includeInTotalCheckBox = findView(R.id.acctEditCheckIncInTot, includeInTotalCheckBox);

        currencyText = findView(R.id.acctEditTextCurrency, currencyText);
        currencyImage = findView(R.id.acctImageViewCurrency, currencyImage);
        // The currency text uses a touch listener while the image uses a click listener; both open
        // the currency picker.
        currencyText.setOnTouchListener(this);
        currencyImage.setOnClickListener(this);

        activeText = findView(R.id.acctEditTextActive, activeText);
        activeImage = findView(R.id.acctEditImageActive, activeImage);
        activeText.setOnClickListener(this);
        activeImage.setOnClickListener(this);

        helpButton = findView(R.id.acctEditButtonHelp, helpButton);
        helpButton.setOnClickListener(this);

        moreOptionsText = findView(R.id.acct_more_options_text, moreOptionsText);
        moreOptionsText.setOnClickListener(this);
        moreOptionsLayout = findView(R.id.acct_more_options_layout, moreOptionsLayout);
    }

    public void confirmDelete() {
        // Deletion only proceeds when the active-account query returns two or more rows; otherwise
        // an error message is shown instead of the confirmation dialog.
        Cursor cursor = ((AppComponent) repository).getAccountDao().queryActiveAccounts(true,
                ((AppComponent) repository).getAccountId());
        int count = cursor.getCount();
        cursor.close();
        if (count < 2) {
            AppUtils.showMessage(getHostActivity(), getString(R.string
                    .acct_delete_error_msg), null);
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirmation, transactions, repeating transactions and Budget rows tied
                    // to the account id are removed before the account row itself.
                    BaseDao dao = ((AppComponent) repository).getAccountDao();
                    long acctId = account.id;
                    AppComponent2 dataService = dao.getDataService();
                    ((AppComponent) dataService).getTransactionDao().deleteByAccount(acctId);
                    dataService.getRepeatTxDao().deleteByAccount(acctId);
                    dao.database.delete("Budget", "budAcctId = " + acctId, null);
                    dao.database.delete("account", "_id=" + acctId, null);

                    // The change notification only needs the id, so a Transaction is built with
                    // just acctId set.
                    Transaction deleted = new Transaction(null, 1L, 0.0);
                    deleted.id = acctId;
                    ((DataChangeNotifier) dao.dataChangeObserver).notifyChange(DataChangeObserver.EventType.ACCOUNT,
                            DataChangeObserver.Operation.Delete, deleted, null);
                    AppUtils.showToast(getHostActivity(),
                            getString(R.string.acct_delete_success), Toast.LENGTH_SHORT);
                    getHostActivity().finishWithResult(Activity.RESULT_OK);
                }
            };
            AppUtils.showConfirmDialog(getHostActivity(), listener, getString(R.string.acct_delete_warn));
        }
    }

    public final void createDefaultBudget() {
        // Builds a monthly Budget for account.id with initialBalance as its amount. account.id
        // must already be set, which is why saveAccount calls this only after the account is
        // updated or inserted. budCurrId is set to null before the row is inserted.
        Budget startBudget = new Budget(initialBalance, 0, 0, account.id);
        startBudget.period = Period.MONTH;
        BudgetDao budgetDao = repository.getSessionModule();
        ContentValues values = budgetDao.toValues(startBudget,
                ((AppComponent) repository).getAccountId());
        values.putNull("budCurrId");
        budgetDao.insertRow(values, startBudget);
    }

    public void populateFields() {
        // Only a null account triggers loading, so a restored or already edited account is not
        // overwritten on later resumes.
        if (account == null) {
            if (itemId > 0) {
                account = ((AppComponent) repository).getAccountDao().getAccount(itemId);
                // For an existing account, the budget field starts from sumByAccount on the
                // session module's budget DAO.
                initialBalance = repository.getSessionModule().sumByAccount(account.id);
            } else {
                // A new account gets the default currency id in its date field, an empty name, a
                // zero amount and UNCLEARED status.
                long currId = ((AppComponent) repository).getCurrencyDao().getDefaultIsMultiCurr();
                account = new Transaction("", currId, 0);
                account.status = TxStatus.UNCLEARED;
                initialBalance = 0;
            }
        }

        nameEditText.setText(account.name);

        // A negative amount selects PAY_WITHDRAW; otherwise RECEIVE_DEPOSIT is used.
        AbstractItem.Type typeA = AmountUtils.isNegative(account.amount) ?
                AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
        initialBalanceFragment.setValue(account.amount, typeA);
        updateBalanceText();

        AbstractItem.Type typeB = AmountUtils.isNegative(initialBalance) ?
                AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
        budgetFragment.setValue(initialBalance, null);

        notesFragment.setNotesText(account.memo);
        includeInTotalCheckBox.setChecked(account.selected);

        updateFavoriteIcon(account.enabled);

        // The status ordinal doubles as the seek bar position.
        int status = account.status.ordinal();
        statusSeekBarFragment.selectPeriod(status);

        // Re-applies the stored currency id, which refreshes the currency label, the amount
        // formatting and the balance text.
        onItemSelected2(-1, account.date);
        // New accounts (id below 1) get focus on the name field and keep extra options behind a
        // link; saved accounts show the options at once.
        if (account.id < 1) {
            nameEditText.requestFocus();
            moreOptionsText.setVisibility(View.VISIBLE);
            moreOptionsLayout.setVisibility(View.GONE);
        } else {
            moreOptionsText.setVisibility(View.GONE);
            moreOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateBalanceText() {
        // For unsaved accounts only the opening amount counts. Saved accounts add the DAO's
        // current balance, which is also kept in budgetAmount for the calculator result in
        // onActivityResult.
        if (account == null || account.id < 1) {
            totalBalance = account.amount;
        } else {
            budgetAmount = ((AppComponent) repository).getTransactionDao().getCurrentBalance(account.id);
            totalBalance = account.amount + budgetAmount;
        }
        try {
            // account.date is passed as the currency id; when no code is found, the amount is
            // shown without one.
            String currency = ((AppComponent) repository).getCurrencyDao().getCurrencyCode(account.date);
            AppUtils.setAmountText(finalBalanceText, totalBalance, currency);
        } catch (NoDataException e) {
            AppUtils.setAmountText(finalBalanceText, totalBalance, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored, and the request code picks which field receives the
        // value.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            switch (requestCode) {
                case 7: {
                    NotesFragment fragment = findFragment(R.id.fragment_notes, NotesFragment.class);
                    fragment.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                case 42: {
                    budgetFragment.onActivityResult(requestCode, resultCode, data);
                    // initialBalance is refreshed from the budget field after that fragment
                    // handles its own result.
                    initialBalance = budgetFragment.getAmount();
                    break;
                }
                case 40: {
                    initialBalanceFragment.onActivityResult(requestCode, resultCode, data);
                    account.amount = initialBalanceFragment.getSignedAmount();
                    break;
                }
                case 43: {
                    // The calculator returns the wanted total balance, so the opening amount
                    // becomes that total minus the current balance. For example, a result of 500
                    // with budgetAmount 350 sets the amount to 150.
                    double enteredValue = AmountUtils.parseAmount(data.getStringExtra("RESULT"), "###0.00##");
                    account.amount =  enteredValue - budgetAmount;
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == helpButton) {
            AppUtils.showMessage(getHostActivity(), getString(R.string.acct_active_help_msg), null);
        } else if (v == activeImage || v == activeText) {
            // Toggles the active flag and swaps the icon the same way updateFavoriteIcon does.
            account.enabled = !account.enabled;
            if (account.enabled)
                activeImage.setImageResource(R.drawable.ic_action_favorite);
            else
                activeImage.setImageResource(R.drawable.ic_action_favorite_not);
        } else if (v == moreOptionsText) {
            // Reveals the extra options and hides the link that opened them.
            moreOptionsLayout.setVisibility(View.VISIBLE);
            moreOptionsText.setVisibility(View.GONE);
        } else if (v == currencyImage) {
            AppUtils.showCurrencyPicker(getHostActivity(), account.date, this);
        } else if (v == finalBalanceText) {
            Intent intent = new Intent(getHostActivity(), Calculator.class);
            // The calculator opens with the current total, and no expression is sent when the
            // formatted text is blank. Its result comes back under request code 43.
            String expression = AmountEditFragment.PLAIN_FORMAT.format(totalBalance);
            if (!expression.trim().equals("")) {
                intent.putExtra(Calculator.KEY_EXPRESSION, expression);
            }
            intent.putExtra("SDFDSFSDF", false);
            startActivityForResult(intent, 43);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Restores the account saved in onSaveInstanceState, so populateFields skips reloading
            // it.
            account = (Transaction) bundle.getSerializable("account");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        populateFields();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Field values are copied into account first, so unsaved edits survive in the serialized
        // copy.
        readFieldsIntoAccount();
        state.putSerializable("account", account);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Opens the picker only when the finger is released and consumes that event; all other
        // events return false and pass on.
        if (v == currencyText && event != null && event.getAction() == MotionEvent.ACTION_UP) {
            AppUtils.showCurrencyPicker(getHostActivity(), account.date, this);
            return true;
        }
        return false;
    }

    public final void readFieldsIntoAccount() {
        account.name = nameEditText.getText().toString();
        account.memo = notesFragment.getNotesText();
        account.selected = includeInTotalCheckBox.isChecked();
        int selectedPeriod = statusSeekBarFragment.getSelectedPeriod();
        // The seek bar position indexes TxStatus.values(), so it must lie within the enum's range.
        account.status = TxStatus.values()[selectedPeriod];
    }

    public void saveAccount() {
        readFieldsIntoAccount();
        initialBalance = budgetFragment.getAmount();
        boolean validFields = true;
        // A blank name stops the save with a message and focus on the name field. The opening
        // amount is taken only when the name is valid.
        if (StringUtils.isBlank(account.name)) {
            AppUtils.showToast(getHostActivity(), getString(R.string.acct_name_err), Toast.LENGTH_SHORT);
            nameEditText.requestFocus();
            validFields = false;
        } else {
            account.amount = initialBalanceFragment.getSignedAmount();
        }
        if (!validFields) {
            return;
        }

        boolean createRate = true;
        long fromDate = account.date;
        // account.date holds the account's currency id and is compared with the default currency
        // id. When they differ and getExchangeRate returns a negative value, a rate of 1 is
        // inserted.
        long toDate = ((AppComponent) repository).getCurrencyDao().getDefaultIsMultiCurr();
        if (fromDate != toDate) {
            try {
                // add a default rate when none exists between the two currencies
                if (((AppComponent) repository).getAccountDao().getExchangeRate(fromDate, toDate) < 0) {
                    double conversionFactor = 1;
                    ((AppComponent) repository).getAccountDao().insertExchangeRate(fromDate, toDate, conversionFactor,
                            false);
                }
            } catch (InvalidParametersException e) {
                createRate = false;
                e.getMessage();
                AppUtils.showMessage(getHostActivity(), getString(R.string.error_save), null);
            } catch (DuplicateDataException e) {
                createRate = false;
                e.getMessage();
                AppUtils.showMessage(getHostActivity(), getString(R.string.error_save), null);
            }
        }
        if (createRate == false) {
            return;
        }

        // Accounts with an id above 0 are updated; all others are inserted.
        if (account.id > 0) {
            ((AppComponent) repository).getAccountDao().updateAccount(account);
            ((AnalyticsTracker) analytics).track(Analytics.Category.Button, Analytics.Action.Update,
                    Analytics.Label.Account);
            BudgetDao dao =  repository.getSessionModule();
            // Looks up the account's monthly budget, where an id above 0 means a row exists.
            long budgetId = dao.findTotalId(account.id, Period.MONTH);
            boolean budgetExists = budgetId > 0;
            // A positive budget amount updates the existing row's amount and timestamp, or creates
            // a row. A zero or negative amount deletes any existing row, e.g. 0 with a row present
            // removes it.
            if (initialBalance > 0) {
                if (budgetExists) {
                    ContentValues cv = new ContentValues();
                    cv.put("budAmount", initialBalance);
                    cv.put("budUpdated", new Date().getTime());
                    boolean isSuccessful = dao.database.update("Budget", cv, "_id = " +
                            budgetId, null) > 0;
                    if (isSuccessful) {
                        // The update notification carries a Budget holding only the new amount and
                        // the row id.
                        Budget set = new Budget(initialBalance, 0, 1, 0);
                        set.id = budgetId;
                        ((DataChangeNotifier) dao.dataChangeObserver).notifyChange(DataChangeObserver.EventType.BUDGET,
                                DataChangeObserver.Operation.Update, null, set);
                    }
                } else {
                    createDefaultBudget();
                }
            } else if (budgetExists) {
                dao.deleteById(budgetId);
            }
        } else {
            try {
                // The id returned by insertAccount is stored before createDefaultBudget, which
                // needs it.
                account.id = ((AppComponent) repository).getAccountDao().insertAccount(account,
                        ((AppComponent) repository).getAccountId());
            } catch (MaxAccountsExceptions e) {
                // Reaching the account limit shows an error and returns without creating a budget
                // or closing the screen.
                ErrorToaster.show(getHostActivity(), R.string.error_max_accounts_exceeded);
                return;
            }
            ((AnalyticsTracker) analytics).track(Analytics.Category.Button, Analytics.Action.Create,
                    Analytics.Label.Account);
            // A new account gets a budget only when the amount is positive.
            if (initialBalance > 0) createDefaultBudget();
        }
        AppUtils.showToast(getHostActivity(), getString(R.string.acct_saved_success),
                Toast.LENGTH_SHORT);
        getHostActivity().finishWithResult(Activity.RESULT_OK);
    }

    public final void updateFavoriteIcon(boolean enabled) {
        if (enabled)
            activeImage.setImageResource(R.drawable.ic_action_favorite);
        else
            activeImage.setImageResource(R.drawable.ic_action_favorite_not);
    }

    @Override
    public void onItemSelected2(int parentPosition, long id) {
        // account.date takes the picked currency id. The label joins the code and description from
        // the cursor's first row.
        account.date = id;
        Cursor cursor = ((AppComponent) repository).getCurrencyDao().getCurrencyCursor(id);
        cursor.moveToFirst();
        String label = cursor.getString(cursor.getColumnIndexOrThrow("currCode")) + " - " +
                cursor.getString(cursor.getColumnIndexOrThrow("currDesc"));
        cursor.close();
        currencyText.setText(label);
        initialBalanceFragment.showFormattedValue(id);
        budgetFragment.showFormattedValue(id);
        updateBalanceText();
    }

    @Override
    public void onPeriodSelected(int period) {
        // Keeps the status in step with the seek bar as the user moves it; the period must be a
        // valid TxStatus ordinal.
        account.status = TxStatus.values()[period];
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
