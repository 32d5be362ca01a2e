/*
 * A fragment for choosing what kind of transaction detail is being edited: expense, income, fund
 * transfer or bill payment. It also edits the linked category, bill or target account and the
 * amount, writing each choice into the tx record of the parent TxDetailFragment. applyTxType
 * derives a detail type and calls applyDetailType, which toggles the type labels and child
 * fragments. Picker results return through onActivityResult by request code and update the shared
 * record. Every amount edit fires afterTextChanged, which runs updateRateVisibility and
 * populateRates to show an exchange rate and destination amount for transfers between accounts
 * that differ. initViews must run before any other method, because every view and child fragment
 * field is bound there.
 */
package com.vj.money.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxDetailType;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.exception.DuplicateDataException;
import com.vj.cats.common.exception.InvalidParametersException;
import com.vj.cats.common.exception.NoDataException;
import com.vj.cats.ui.view.AmountEditFragment;
import com.vj.cats.ui.view.CategoryEditFragment;
import com.vj.money.ux.account.AccountSelectionFragment;
import com.vj.money.ux.tx.frag.BillSelectionFragment;
import com.vj.moneya.R;

import unnamed.AccountDao;
import unnamed.AmountUtils;
import unnamed.AppComponent2;
import unnamed.AppHolder;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ExchangeRateDialog;
import unnamed.StringUtils;
import unnamed.TimedItem;
import unnamed.Transaction;
import unnamed.Transaction2;
import unnamed.TxDetailFragment;

/**
 * Works only inside a TxDetailsActivity with a TxDetailFragment parent, since nearly every method
 * reaches the record through getTxDetailsHost, which throws otherwise.
 */
public class TxTypeDetailFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

   /**
    * The request codes are handed to the child pickers and routed back in onActivityResult; each
    * switch case there matches one of them.
    */
   private static final int REQ_AMOUNT = 40;
   private static final int REQ_CAT_CODE= 41;
   private static final int REQ_ACCOUNT = 51;
   private static final int REQ_BILL = 58;
   /**
    * The child fragments and views are public and only assigned in initViews, so they are null
    * until it runs.
    */
   public AccountSelectionFragment accountFragment;
   public CategoryEditFragment categoryFragment;
   public AmountEditFragment numberpad;
   public BillSelectionFragment billFragment;
   public TextView textIncome, textExpense, textTransfer, textBillPayment;

   public LinearLayout exRateLayout;
   public TextView destCurrencyText, exRateText;
   public EditText destAmountEdit;
   public Button modifyRateButton;

   public TxTypeDetailFragment() {
   }

   @Override
   public int getLayoutId() {
      return R.layout.tx_detail_type_frag;
   }

   /**
    * Casts the host, so an activity that is not an AppHolder fails here with a ClassCastException.
    */
   public AppHolder getHostActivity() {
      return (AppHolder) super.getHostActivity();
   }

   @Override
   public void initViews() {
      // findAndBindView sets this fragment as the click listener on every view it binds, but
      // onClick reacts only to the income and expense labels and the modify-rate button.
      textTransfer = findAndBindView(R.id.txtype_text_transfer, textTransfer);
      textIncome = findAndBindView(R.id.txtype_text_income, textIncome);
      textExpense = findAndBindView(R.id.txtype_text_expense, textExpense);
      textBillPayment = findAndBindView(R.id.txtype_text_billpmt, textBillPayment);
      accountFragment = findFragment(R.id.txtype_account_selection_frag, AccountSelectionFragment.class);
      categoryFragment = findFragment(R.id.txtype_details_category_frag, CategoryEditFragment.class);
      numberpad = findFragment(R.id.txtype_fragment_amount_edit, AmountEditFragment.class);
      billFragment = findFragment(R.id.txtype_bill_selector_fragment, BillSelectionFragment.class);
      // Registers REQ_AMOUNT with the pad so its result comes back under that code in
      // onActivityResult.
      numberpad.setupLabels(REQ_AMOUNT, R.string.bill_paid, R.string.bill_received);
      // With this watcher, any amount change calls afterTextChanged and so recomputes the transfer
      // rate display.
      numberpad.addWatcher(this);

      /*
       * Bind UI for FundTransfer.exRate
       */
      exRateText = findAndBindView(R.id.transferTextRate, exRateText);
      destAmountEdit = findAndBindView(R.id.transferTextAmtDest, destAmountEdit);
      destCurrencyText = findAndBindView(R.id.transferTextCurrDest, destCurrencyText);
      exRateLayout = findAndBindView(R.id.transferLayoutExRate, exRateLayout);
      modifyRateButton = findAndBindView(R.id.transferButtonModifyRate, modifyRateButton);
      modifyRateButton.setOnClickListener(this);
   }

   public final AppComponent2 getDataSource() {
      return getHostActivity().getComponent();
   }

   /**
    * Compares the date field of the record's account, looked up by amount3, with that of the
    * selected account. That same field is what populateRates passes as a currency code. Any
    * exception, such as a failed lookup, counts as "not different", so the rate layout stays
    * hidden.
    */
   public final boolean isAccountDifferent() {
      try {
         AppComponent2 source = getDataSource();
         AccountDao dbAccounts = ((AppComponent2) source).getAccountDao();
         Transaction oldAcct = dbAccounts.getAccount(getTxRecord().amount3);
         Transaction newAcct = accountFragment.getSelectedAccount();
         return oldAcct.date != newAcct.date;
      } catch (Exception ex) {
         // treated as "not different"
      }
      return false;
   }

   /**
    * Both checks must pass; otherwise a RuntimeException carrying the current activity is thrown.
    */
   public final TxDetailFragment getTxDetailsHost() {
      if (getActivity() instanceof TxDetailsActivity && getParentFragment() instanceof TxDetailFragment) {
         return (TxDetailFragment) getParentFragment();
      }
      throw new RuntimeException("TxDetailsFragment from TxDetailactivyt, but: " + getActivity());
   }

   /**
    * Returns the same host tx object as getTxRecord, so writes through either one are visible
    * through the other.
    */
   public final Transaction2 getTxSummary() {
      return getTxDetailsHost().tx;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Cancelled or failed picker results are dropped without touching the record.
      if (resultCode != Activity.RESULT_OK) {
         return;
      }
      switch (requestCode) {
         case REQ_AMOUNT:
            // Each case first forwards the result to its child fragment so the child's state is
            // current before values are read back from it.
            numberpad.onActivityResult(requestCode, resultCode, data);
            // Stores a signed amount: an expense typed as 25 is saved as -25, while an income is
            // forced positive.
            getTxDetailsHost().tx.amount = getAmountForType(getSelectedType());
            if (getSelectedType() == TxDetailType.BillPayment) {
               numberpad.setValue(getTxSummary().amount, getTxSummary().type);
            } else {
               numberpad.setValue(getTxSummary().amount, null);
            }
            // Formats the pad in the currency given by the record account's date field, or in the
            // default currency when no account id above 0 is set.
            if (getTxRecord().amount3 > 0) {
               numberpad.showFormattedValue(((AppComponent2) getDataSource()).getAccountDao()
                     .getAccount(getTxRecord().amount3).date);
            } else {
               numberpad.showFormattedValue(((AppComponent2) getDataSource()).getCurrencyDao()
                     .getDefaultIsMultiCurr());
            }
            break;
         case REQ_CAT_CODE:
            categoryFragment.onActivityResult(requestCode, resultCode, data);
            long catCode = categoryFragment.getCategoryId();
            // The chosen category id goes into the record's date field, the same slot applyTxType
            // later reads as the related id.
            getTxRecord().date = catCode;
            break;
         case REQ_BILL:
            billFragment.onActivityResult(requestCode, resultCode, data);
            // Reads the bill id from the result extra, defaulting to -1 when absent, and stores it
            // in the record.
            long id = data.getLongExtra("sdflkjweoirjdslk", -1);
            getTxRecord().date = id;
            TimedItem bill = getDataSource().getBillDao().loadBill(id, true);
            // The host applies the loaded bill, which can change the summary's amount and type, so
            // the pad is refreshed from the summary afterwards.
            getTxDetailsHost().applyBillData(bill);
            numberpad.setValue(getTxSummary().amount, getTxSummary().type);
            break;
         case REQ_ACCOUNT:
            accountFragment.onActivityResult(requestCode, resultCode, data);
            // Saves the target account id, marks the record as a Transfer through type3, then lets
            // the host react to the new account.
            getTxRecord().date = accountFragment.getSelectedAccountId();
            getTxRecord().type3 = TxType.Transfer;
            getTxDetailsHost().onTransferAccountSelected(accountFragment.getSelectedAccount());
            break;
      }
   }

   @Override
   public void onClick(View view) {
      // The flag is true only when the tapped label was not already selected, so only a real type
      // change makes the host open the type's detail views.
      if (view == textIncome) {
         applyDetailType(TxDetailType.Income, !textIncome.isSelected());
      } else if (view == textExpense) {
         applyDetailType(TxDetailType.Expense, !textExpense.isSelected());
      } else if (view == modifyRateButton) {
         showRateDialog();
      }
   }

   /**
    * Checked in a fixed order, so if several labels were selected, expense wins, then income,
    * transfer and bill payment; with none selected this returns null.
    */
   public TxDetailType getSelectedType() {
      if (textExpense.isSelected()) {
         return TxDetailType.Expense;
      }
      if (textIncome.isSelected()) {
         return TxDetailType.Income;
      }
      if (textTransfer.isSelected()) {
         return TxDetailType.FundTransfer;
      }
      if (textBillPayment.isSelected()) {
         return TxDetailType.BillPayment;
      }
      return null;
   }

   public long getSelectedItemId() {
      // A null selected type makes this enum switch throw a NullPointerException, so -1 is reached
      // only for a type value with no case here.
      switch (getSelectedType()) {
         case BillPayment:
            return billFragment.getSelectedId();
         case Income:
         case Expense:
            return categoryFragment.getCategoryId();
         case FundTransfer:
            return accountFragment.getSelectedAccountId();
         default:
            return -1;
      }
   }

   public final Transaction2 getTxRecord() {
      return getTxDetailsHost().tx;
   }

   /**
    * Any exception from the checks, including one from a null type, is logged and treated as
    * invalid. The logging call is wrapped so a failure inside it cannot escape.
    */
   public boolean isValidForSave() {
      try {
         return hasValidTransferAccount() && numberpad.validate();
      } catch (Exception ex) {
         try {
            Crashlytics.logException(ex);
         } catch (Throwable thr) {
         }
      }
      return false;
   }

   public final boolean hasValidTransferAccount() {
      switch (getSelectedType()) {
         case BillPayment:
            return billFragment.validate();
         case Income:
         case Expense:
            return categoryFragment.validate();
         // A transfer is valid only when the picker validates, the record already has a source
         // account id above 0, and the picked account has a different id. With amount3 7 and
         // picked id 7, the error message is shown and false is returned; with picked id 9 the
         // result is true.
         case FundTransfer:
            // validate selection of xfer account
            Transaction2 record = getTxRecord();
            boolean hasValidSelection = accountFragment.validate();
            boolean hasOriginalAccount = hasValidSelection && (record.amount3 > 0);
            boolean isDifferentAccount = hasOriginalAccount && (
                  accountFragment.getSelectedAccount().id != record.amount3);
            if (!isDifferentAccount && accountFragment.getSelectedAccount().id == record.amount3) {
               String msg = getString(R.string.transfer_diff_acct_err);
               AppUtils.showMessage(getHostActivity(), msg, null);
            }
            return isDifferentAccount;
         default:
            return false;
      }
   }

   /**
    * Resets only the category and bill pickers; the transfer account selection is left as it is.
    */
   public void clearSelection() {
      categoryFragment.setCategory(-1);
      billFragment.bindSelection(-1, REQ_BILL);
   }

   /**
    * Zero, or a null type, returns the pad value untouched, which is how the rate code gets an
    * amount with its sign as entered. Expenses are routed through AmountUtils.toNegative and
    * incomes through AmountUtils.toPositive. Transfers and bill payments keep the pad's own sign.
    */
   public double getAmountForType(TxDetailType type) {
      double amount = numberpad.getAmount();
      if (amount == 0 || type == null) {
         return amount;
      }
      if (type == TxDetailType.Expense) {
         return AmountUtils.toNegative(amount);
      }
      if (type == TxDetailType.Income) {
         return AmountUtils.toPositive(amount);
      }
      return amount;
   }

   /**
    * Income and expense map to fixed item types; transfers and bill payments take the direction
    * the user set on the pad.
    */
   public AbstractItem.Type getItemType(TxDetailType type) {
      switch (type) {
         case Income:
            return AbstractItem.Type.RECEIVE_DEPOSIT;
         case Expense:
            return AbstractItem.Type.PAY_WITHDRAW;
         case FundTransfer:
         case BillPayment:
            return numberpad.getType();
         default:
            return null;
      }
   }

   /*
    * Exchange rates
    */

   public final void updateRateVisibility(boolean forceUpdate) {
      // Acts only for a fund transfer whose record has a source account id of at least 1 and a
      // picked target. This method only ever shows the rate layout; hiding it is left to
      // applyTxType.
      if (getSelectedType() != TxDetailType.FundTransfer) {
         return;
      }
      if (getTxRecord().amount3 < 1 || accountFragment.getSelectedAccount() == null) {
         return;
      }
      if (isAccountDifferent()) {
         AppUtils.setVisibility(exRateLayout, View.VISIBLE);
         populateRates(forceUpdate);
      }
   }

   /**
    * Seeds the dialog with the stored rate between the two accounts' currency codes, falling back
    * to 1.0 when the DAO rejects the parameters.
    */
   public void showRateDialog() {
      AppComponent2 srcData = getDataSource();
      AccountDao dbaccounts = ((AppComponent2) srcData).getAccountDao();
      Transaction fromAcct = dbaccounts.getAccount(getTxRecord().amount3);
      double rate = 1.00;
      try {
         rate = dbaccounts.getExchangeRate(fromAcct.date, accountFragment.getSelectedAccount().date);
      } catch (InvalidParametersException iex) {
         // keep the default rate of 1.0
      }
      final ExchangeRateDialog dialog =
            new ExchangeRateDialog(getHostActivity(), ((AppComponent2) getDataSource()).getCurrencyDao(),
                  dbaccounts, fromAcct.date, accountFragment.getSelectedAccount().date, rate);
      dialog.show();
      // The listener is attached after show(). Rates are recomputed only when the dialog's
      // editState is -1, and then stored values are ignored.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

         @Override
         public void onDismiss(DialogInterface dialogInterface) {
            if (dialog.editState != -1) {
               return;
            }
            populateRates(true);
         }
      });
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable s) {
      // Passes true so the destination amount is recomputed from the new pad value rather than
      // loaded from the saved transaction.
      updateRateVisibility(true);
   }

   /**
    * Builds the rate label and the destination amount for a transfer. It needs a record account id
    * in amount3 and a picked target account, which updateRateVisibility checks before calling
    * here.
    */
   public final void populateRates(boolean ignoreLastSavedValues) {
      AppComponent2 source = getDataSource();
      AccountDao dbAccounts = ((AppComponent2) source).getAccountDao();
      long fromCode = dbAccounts.getAccount(getTxRecord().amount3).date;
      long toCode = accountFragment.getSelectedAccount().date;
      try {
         double rate = ((AppComponent2) getDataSource()).getAccountDao().getExchangeRate(fromCode, toCode);
         // A negative rate is treated as "no stored rate": 1.0 is inserted for this currency pair
         // and used from then on.
         if (rate < 0) {
            rate = 1.00;
            ((AppComponent2) getDataSource()).getAccountDao()
                  .insertExchangeRate(fromCode, toCode, 1.00d, true);
         }

         // A rate of 0.9 becomes "0.9000", giving the label " 1 <from> = 0.9000 <to>" with the two
         // currency codes.
         String rateStr = AmountUtils.format(rate, "###,##0.0000");
         try {
            String fromCurr = ((AppComponent2) getDataSource()).getCurrencyDao().getCurrencyCode(fromCode);
            String toCurr = ((AppComponent2) getDataSource()).getCurrencyDao().getCurrencyCode(toCode);
            String rateStrBuild = StringUtils.concat(" 1 ", fromCurr, " = " + rateStr + " ", toCurr);
            exRateText.setText(rateStrBuild);
            this.destCurrencyText.setText(toCurr);
         } catch (NoDataException ex) {
            // A missing currency code is logged, a toast is shown and the app restart is
            // requested, but this method still goes on to compute the destination amount.
            String errmsg = "Transfer.populateExRates(): " + ex.getMessage();
            AppUtils.logEvent(getHostActivity(), errmsg, true);
            AppUtils.showToast(getHostActivity(), getString(R.string.restart_app), 0);
            getHostActivity().restartApp();
         }

         /*
          * Show/update destination amount..
          */

         long destAcctId = accountFragment.getSelectedAccount().date;
         String destCurrency = ((AppComponent2) getDataSource()).getCurrencyDao().getCurrencySymbol(destAcctId);
         double amtInDest;
         // New transactions (id 0 or less) and forced refreshes use pad amount times rate, so 100
         // at rate 0.9 shows 90. Otherwise the stored amount of the transaction found by the
         // record's createdAt is shown unchanged.
         if (ignoreLastSavedValues || getTxSummary().id <= 0) {
            amtInDest = getAmountForType(null) * rate;
         } else {
            double prevAmount;
            Transaction2 tx = getTxRecord();

            prevAmount = getDataSource().getTransactionDao().getTransaction(tx.createdAt)
                  .amount;
            amtInDest = prevAmount;
         }
         AppUtils.setAmountText(destAmountEdit, amtInDest, true, false, destCurrency);
      } catch (InvalidParametersException ipx) {
         try {
            Crashlytics.logException(ipx);
         } catch (Throwable thr) {
         }
         throw new RuntimeException(ipx);
      } catch (DuplicateDataException dex) {
         try {
            Crashlytics.logException(dex);
         } catch (Throwable thr) {
         }
         throw new RuntimeException(dex);
      }

   }

   /**
    * For a transfer between accounts that differ, converts the pad amount with the rate from
    * destAccount's code to the picked account's code, using 1.0 if the lookup fails. Every other
    * case returns the pad amount unchanged.
    */
   public double getAmountInAccount(Transaction destAccount) {

      TxDetailType type = getSelectedType();

      if (type == TxDetailType.FundTransfer && isAccountDifferent()) {
         Transaction fromAccount = accountFragment.getSelectedAccount();
         double rate = 1.00;
         try {
            rate = ((AppComponent2) getDataSource()).getAccountDao()
                  .getExchangeRate(destAccount.date, fromAccount.date);
         } catch (InvalidParametersException e) {
            rate = 1.00;
         }
         return getAmountForType(null) * rate;
      }
      return getAmountForType(null);

   }

   public final void applyDetailType(TxDetailType type, boolean refreshCustomViews) {
      // Each branch selects one label, shows the matching picker and hides the others. The contact
      // fragment is shown only for income and expense. Those two keep both of their labels visible
      // so the user can switch between them, while a transfer or bill payment shows only its own
      // label. A null type throws from the switch.
      switch (type) {
         case Expense:
            selectOnly(textExpense, textTransfer, textIncome, textBillPayment);
            showFragment(categoryFragment);
            TxDetailFragment txFragment = getTxDetailsHost();
            txFragment.showFragment(txFragment.contactFragment);
            hideFragments(accountFragment, billFragment);
            setVisibilities(View.GONE, textTransfer, textBillPayment);
            setVisibilities(View.VISIBLE, textIncome, textExpense);
            break;
         case Income:
            selectOnly(textIncome, textTransfer, textExpense, textBillPayment);
            showFragment(categoryFragment);
            txFragment = getTxDetailsHost();
            txFragment.showFragment(txFragment.contactFragment);

            hideFragments(accountFragment, billFragment);
            setVisibilities(View.GONE, textTransfer, textBillPayment);
            setVisibilities(View.VISIBLE, textIncome, textExpense);
            break;
         case BillPayment:
            selectOnly(textBillPayment, textTransfer, textIncome, textExpense);
            showFragment(billFragment);
            hideFragments(categoryFragment, accountFragment);
            TxDetailFragment txfragment = getTxDetailsHost();
            txfragment.hideFragment(txfragment.contactFragment);
            setVisibilities(View.GONE, textTransfer, textIncome, textExpense);
            setVisibilities(View.VISIBLE, textBillPayment);
            break;
         case FundTransfer:
            selectOnly(textTransfer, textIncome, textExpense, textBillPayment);
            showFragment(accountFragment);
            hideFragments(categoryFragment, billFragment);
            TxDetailFragment txFragmentx = getTxDetailsHost();
            txFragmentx.hideFragment(txFragmentx.contactFragment);
            setVisibilities(View.GONE, textBillPayment, textIncome, textExpense);
            setVisibilities(View.VISIBLE, textTransfer);
            break;
      }
      // Only a real type change, or an existing record when called from applyTxType, asks the host
      // to open the detail views for the type.
      if (refreshCustomViews) {
         getTxDetailsHost().openDetailsForType(type);
      }
   }

   public final void setVisibilities(int visibility, View... views) {
      for (View visibleView : views) {
         visibleView.setVisibility(visibility);
      }
   }

   /**
    * The cast is unchecked, so a wrong T fails only where the result is used.
    */
   public <T extends View> T findAndBindView(int id, T view) {
      View found = findView(id, view);
      found.setOnClickListener(this);
      return (T) found;
   }

   /**
    * The first view is selected and every other listed view is deselected, which keeps
    * getSelectedType to a single answer.
    */
   public final void selectOnly(TextView preferredTextView, TextView... enableSelectedViews) {
      preferredTextView.setSelected(true);

      if (enableSelectedViews == null || enableSelectedViews.length == 0) {
         return;
      }

      for (TextView tv : enableSelectedViews) {
         tv.setSelected(false);
      }
   }

   /**
    * An explicit detail type wins; otherwise one is derived from the TxType, with any type not
    * listed defaulting to Expense.
    */
   public void applyTxType(TxType type, TxDetailType detailType) {
      TxDetailType defaultDetailType = null;
      if (detailType == null) {
         switch (type) {
            default:
               defaultDetailType = TxDetailType.Expense;
               break;
            case CategoryPayment:
               // A new record with a zero amount starts as Expense; otherwise the sign decides, so
               // a saved amount of 40 opens as Income and -40 as Expense.
               defaultDetailType = getTxSummary().id < 1 &&
                       getTxSummary().amount == 0 ?
                       TxDetailType.Expense :
                       AmountUtils.isNegative(getTxSummary().amount) ?
                             TxDetailType.Expense :
                             TxDetailType.Income;
               break;
            case Transfer:
               defaultDetailType = TxDetailType.FundTransfer;
               break;
            case BillPayment:
               defaultDetailType = TxDetailType.BillPayment;
               break;
         }
      } else {
         defaultDetailType = detailType;
      }
      AbstractItem record = getTxDetailsHost().tx;

      // Only existing records (id above 0) make the host open the type's detail views.
      applyDetailType(defaultDetailType, record.id > 0);

      // The record's date field holds the related category, account or bill id, as written by
      // onActivityResult.
      long relatedId = this.getTxRecord().date;
      // Hides the rate layout and clears the account and bill pickers before the type-specific
      // rebinding below.
      AppUtils.setVisibility(exRateLayout, View.GONE);
      accountFragment.selectAccountWithTitle(-1, REQ_ACCOUNT, R.string.transfer_toAcct);
      billFragment.bindSelection(-1, REQ_BILL);
      long primaryAccountId = 0;
      try {
         // Takes the order field of the record's account when amount3 is above 0, else the data
         // source's account id; any lookup failure also falls back to it.
         primaryAccountId = getTxRecord().amount3 > 0 ?
               getDataSource().getAccountDao().getAccount(getTxRecord().amount3).order :
               getDataSource().getAccountId();
      } catch (Exception ex) {
         primaryAccountId = getDataSource().getAccountId();
      }
      billFragment.setSelectedAcctId(primaryAccountId);
      // Rebinds the saved related id into the picker for the type; only bill payment also passes
      // the record type, so the pad keeps its direction.
      switch (defaultDetailType) {
         case Expense:
         case Income:
            categoryFragment.onCategoryPicked(relatedId);
            numberpad.setValue(record.amount, null);
            break;
         case FundTransfer:
            accountFragment.selectAccountWithTitle(relatedId, REQ_ACCOUNT, R.string.transfer_toAcct);
            numberpad.setValue(record.amount, null);
            break;
         case BillPayment:
            billFragment.bindSelection(relatedId, REQ_BILL);
            numberpad.setValue(record.amount, record.type);
            break;
      }
      long value;
      // The pad is formatted in the record account's currency, falling back to the default
      // currency.
      try {
         // A missing or unknown account makes the lookup throw, which selects the default currency
         // instead.
         value = getDataSource().getAccountDao().getAccount(getTxRecord().amount3).date;
      } catch (Exception ex) {
         value = getDataSource().getCurrencyDao().getDefaultIsMultiCurr();
      }
      numberpad.showFormattedValue(value);
      // Populate and update 'Rates' layout when it exists
      updateRateVisibility(false);
   }
}
