/*
 * Edits one transaction, new or saved, by spreading its fields across child fragments (payee,
 * account, type and amount, date, notes, status, labels, recurrence link) and gathering them back.
 * onResume loads or builds tx unless onCreate restored it, then refreshViews pushes it into the
 * children. readViewsIntoTx pulls the children's state back before validation, state saving and
 * recurrence editing. Saving runs attemptSave, then saveWithRecurCheck, then saveTx, which writes
 * the recurrence, the transaction and, for transfers, its counterpart through the DAOs, then
 * processes the recurrence and may settle a bill. Child activity results arrive in
 * onActivityResult by request code and update tx or recurTx.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxDetailType;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.frag.ContactFragment;
import com.vj.bills.ui.frag.LabelLinkFragment;
import com.vj.bills.ui.frag.NotesFragment;
import com.vj.bills.ui.frag.RecurLinkFragment;
import com.vj.cats.common.exception.MaxTxsExceptions;
import com.vj.cats.ui.view.DateFragment;
import com.vj.money.ui.TxDetailsActivity;
import com.vj.money.ui.TxTypeDetailFragment;
import com.vj.money.ux.RecurDetailsForTxsActivity;
import com.vj.money.ux.account.AccountSelectionFragment;
import com.vj.money.ux.helper.SeekBarFragment;
import com.vj.moneya.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Registers itself as listener for the payee, status seek bar and recurrence link children.
 * refreshViews and the save path use the DAOs and child fragments that initViews looks up, so
 * those are null until initViews has run.
 */
public class TxDetailFragment extends BaseFragment implements
        View.OnClickListener, CompletionListener, SeekBarFragment.PeriodListener,
        ContactFragment.PayeeListener, RecurLinkFragment.Listener {

    /**
     * Transaction under edit. It is null until onCreate restores it or onResume loads or builds
     * it, and most methods expect it to be non-null.
     */
    public Transaction2 tx;
    /**
     * Recurrence waiting to be saved together with tx. It is set from request 56 results or
     * restored state, and saveTx writes it before the transaction itself.
     */
    public TxRecord recurTx;
    /**
     * Detail type chosen in this fragment; while it is null, getTxDetailType falls back to the
     * host intent's txDetailType extra.
     */
    public TxDetailType txDetailType;
    public ContactFragment contactFragment;
    public AccountSelectionFragment accountSelectionFragment;
    public TxTypeDetailFragment txTypeDetailFragment;
    public DateFragment dateFragment;
    public NotesFragment notesFragment;
    public SeekBarFragment seekBarFragment;
    public RecurLinkFragment recurLinkFragment;
    public LabelLinkFragment labelLinkFragment;
    public TextView attachmentsView;

    @Inject
    public MatrixSource matrixSource;
    @Inject
    public MoneyNavigator classRouter;
    @Inject
    public Analytics analytics;
    @Inject
    public BaseListener processor;

    /**
     * Assigned in initViews only when still null, so values set beforehand are kept.
     */
    public TransactionDao transactionDao;
    public AccountDao accountDao;
    public BudgetDao budgetDao;
    public RepeatTxDao repeatTxDao;

    /**
     * Stores the id under item_id, which onResume reads; an id of 0 or less makes onResume build a
     * new transaction instead of loading one.
     */
    public static TxDetailFragment newInstance(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("item_id", id);
        TxDetailFragment txDetailFragment = new TxDetailFragment();
        txDetailFragment.setArguments(bundle);
        return txDetailFragment;
    }

    @Override
    public void initViews() {
        contactFragment = findFragment(R.id.fragment_contact, ContactFragment.class);
        contactFragment.setListener(this);

        accountSelectionFragment = findFragment(R.id.account_selection_frag,
                AccountSelectionFragment.class);
        // setNoInstanceChange gets false only for fund transfers and true for every other type,
        // including a null type.
        if (getTxDetailType() == TxDetailType.FundTransfer) {
            accountSelectionFragment.setNoInstanceChange(false);
        } else accountSelectionFragment.setNoInstanceChange(true);

        dateFragment = findFragment(R.id.details_date_frag, DateFragment.class);
        notesFragment = findFragment(R.id.fragment_notes, NotesFragment.class);
        seekBarFragment = findFragment(R.id.fragment_seekBar_selection, SeekBarFragment.class);
        seekBarFragment.bind(R.drawable.ic_vector_card, R.string.tx_status,
                false, this,
                getResources().getStringArray(R.array.tx_status));
        recurLinkFragment = findFragment(R.id.fragment_recur_link, RecurLinkFragment.class);
        recurLinkFragment.setListener((RecurLinkFragment.Listener) this);

        txTypeDetailFragment = findFragment(R.id.fragment_tx_type_details,
                TxTypeDetailFragment.class);
        labelLinkFragment = findFragment(R.id.fragment_label_add,
                LabelLinkFragment.class);

        // Each DAO is fetched from the host component only if not already set; the component is
        // cast to AppComponent or AppComponent2 depending on which DAO is needed.
        transactionDao = transactionDao == null? ((AppComponent2) getBillsRepo()).getTransactionDao() : transactionDao;
        accountDao = accountDao == null? ((AppComponent2) getBillsRepo()).getAccountDao() : accountDao;
        budgetDao = budgetDao == null? ((AppComponent) getBillsRepo()).getSessionModule() : budgetDao;
        repeatTxDao = repeatTxDao == null? ((AppComponent) getBillsRepo()).getRepeatTxDao() : repeatTxDao;

        attachmentsView = findView(R.id.bill_details_view_attachments, attachmentsView);
        attachmentsView.setOnClickListener(this);
        // ORs the underline flag into the existing paint flags so the label looks like a link
        // without losing other flags.
        attachmentsView.setPaintFlags(attachmentsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    public final AppComponent2 getBillsRepo() {
        return getHostActivity().getComponent();
    }

    /**
     * Both ids come from the host intent and are -1 when the extra is absent.
     */
    public final long getBillId() {
        return getHostActivity().getIntent().getLongExtra("billId", -1);
    }

    public final long getAccountId() {
        return getHostActivity().getIntent().getLongExtra("acctId", -1);
    }

    /**
     * Returns the cached type if set; otherwise indexes TxDetailType.values() with the intent
     * extra. A missing extra gives -1, the array access throws, and the catch returns null, so
     * callers must handle null.
     */
    public final TxDetailType getTxDetailType() {
        try {
            if (txDetailType == null) {
                int type = getHostActivity().getIntent().getIntExtra("txDetailType", -1);
                return TxDetailType.values()[type];
            } else return txDetailType;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities change nothing.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Codes 4 and 5 need no handling here.
            case 4:
            case 5:
                //nothing to do
                break;
            // Request 50 is the account picker started through selectAccount in refreshViews.
            case 50:
                accountSelectionFragment.onActivityResult(requestCode, resultCode, data);
                // The previous account is read before tx.amount3 is overwritten so its order can
                // still be compared afterwards.
                Transaction oldAccount = null;
                if (tx.amount3 > 0)
                    oldAccount = accountDao.getAccount(tx.amount3);
                tx.amount3 = accountSelectionFragment.getSelectedAccount().id;
                if (tx.id <= 0) {
                    //new item add default tx status
                    tx.status = accountSelectionFragment.getSelectedAccount().status;
                }

                // If the new account's order differs from the repository's account id or from the
                // old account's order, the item selected in the type fragment (kept in tx.date) no
                // longer fits. It is cleared to -1 together with the type fragment's selection.
                if (accountSelectionFragment.getSelectedAccount().order != getBillsRepo().getAccountId() ||
                        (oldAccount != null && oldAccount.order !=
                                accountSelectionFragment.getSelectedAccount().order)) {
                    //reset the selected item
                    tx.date = -1;
                    txTypeDetailFragment.clearSelection();
                }
                //show the recur link when the transfer target is in the same instance
                if (getTxDetailType() == TxDetailType.FundTransfer &&
                        txTypeDetailFragment.getSelectedItemId() > 0) {
                    long selectedItemId = txTypeDetailFragment.getSelectedItemId();
                    Transaction selectedAcc = getBillsRepo().getAccountDao()
                            .getAccount(selectedItemId);
                    if (accountSelectionFragment.getSelectedAccount().order == selectedAcc.order)
                        showFragment(recurLinkFragment);
                    else hideFragment(recurLinkFragment);
                }
                break;

            case 55:
                // Result of request 55 from onPickExisting becomes the recurrence link, or -1 when
                // the extra is absent.
                tx.updatedAt = data.getLongExtra("sdflkjweoirjdslk", -1);
                break;
            // Request 56 is the recurrence editor opened by onCreateNew and onRecurBillViewed; the
            // edited TxRecord is held until saveTx writes it.
            case 56:
                recurTx = (TxRecord) data.getSerializableExtra("recurrEntity");
                break;
            // Notes results go to the notes fragment, which is looked up again by id rather than
            // read from the field.
            case 7:
                NotesFragment notesFragment = findFragment(R.id.fragment_notes,
                        NotesFragment.class);
                notesFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Attachments need a saved transaction. An unsaved one is validated and saved first, and
        // attachments open only from the completion callback, so nothing opens if validation
        // fails.
        if (v == attachmentsView) {
            if (tx == null || tx.id < 1) {
                attemptSave(new CompletionListener() {
                    @Override
                    public void onComplete() {
                        TxDetailFragment.openAttachments(TxDetailFragment.this);
                    }
                });
                return;
            }
            // A BillListFragment2 host opens the details activity on pager position 1 with request
            // 11. A TxDetailsActivity host just switches its own pager to position 1, and any
            // other host is only logged.
            if (getActivity() instanceof BillListFragment2) {
                Intent intent = new Intent(getActivity(), ((MoneyNavigator) classRouter).getTxDetailsClass());
                intent.putExtra("item_id", itemId);
                intent.putExtra("viewPagerPosition", 1);
                startActivityForResult(intent, 11);
            } else if (getActivity() instanceof TxDetailsActivity)
                ((TxDetailsActivity) getActivity()).setPositionAndRestore(1);
            else try {
                    Crashlytics.logException(new RuntimeException("openBillPayments unknown " +
                            "activity"));
                } catch (Throwable throwable) {
                    //
                }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores tx, the detail type (stored as an ordinal, where -1 means none) and the pending
        // recurrence. A restored tx makes onResume skip loading.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tx = (Transaction2) savedInstanceState.getSerializable("tranx");
            int typeInt = savedInstanceState.getInt("txDetailType", -1);
            if (typeInt >= 0)
                txDetailType = TxDetailType.values()[typeInt];
            else txDetailType = null;
            recurTx = (TxRecord) savedInstanceState.getSerializable("repeatTx");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to the current itemId when the argument is missing.
        itemId = getArguments().getLong("item_id", itemId);

        // Runs only when nothing was restored or loaded earlier, so resuming the fragment keeps
        // unsaved edits in tx.
        if (tx == null) {
            if (itemId > 0) {
                tx = transactionDao.loadTransaction(itemId, true);
                // For a transfer, the row with a non-negative amount is the receiving side. Its
                // createdAt points to the paying side, which is loaded instead so the edit starts
                // from that side.
                if (tx.type3 == TxType.Transfer && !AmountUtils.isNegative(tx.amount))
                    tx = transactionDao.loadTransaction(tx.createdAt, true);
            }else {
                // A bill id in the intent prefills a bill payment; otherwise isBillPaymentTx and
                // getTxDetailType choose the starting type.
                if (getBillId() > 0) {
                    long billId = getBillId();
                    TimedItem bill = ((AppComponent) getBillsRepo()).getBillDao().loadBill(billId, true);
                    if (tx != null) {
                        tx.owner = null;
                        tx.type3 = TxType.BillPayment;
                        tx.date = bill.id;
                        tx.amount = bill.amount;
                        tx.sign = bill.dueDate;
                    } else {
                        // A bill payment starts with the bill's dueDate as date value, the bill's
                        // amount, and the bill id as its item.
                        long accountId = getHostActivity().getIntent().getLongExtra("acctId", -1);
                        tx = new Transaction2(bill.dueDate, bill.amount, null, accountId,
                                TxType.BillPayment, bill.id);
                    }
                    // Replaces the amount with what is still owed on the bill and sets the
                    // direction from its sign.
                    applyBillData(bill);
                    tx = tx;
                } else if (isBillPaymentTx()) {
                    // -1 for the item and 0 for the amount mean nothing is chosen yet; a new
                    // payment starts as PAY_WITHDRAW.
                    tx = new Transaction2(-1, 0d, null, getAccountId(), TxType.BillPayment, -1);
                    tx.type = AbstractItem.Type.PAY_WITHDRAW;
                } else {
                    // New transactions start as category payments. FundTransfer turns them into
                    // transfers, Income makes them deposits, and a null type keeps the expense
                    // default.
                    TxDetailType type = getTxDetailType();
                    tx = new Transaction2(-1, 0d, null, getAccountId(), TxType.CategoryPayment, -1);
                    tx.type = AbstractItem.Type.PAY_WITHDRAW;
                    //assign income or transfer type if that was selected for new tx
                    if (type != null) {
                        if (type == TxDetailType.FundTransfer) {
                            tx.type3 = TxType.Transfer;
                        } else if (type == TxDetailType.Income) {
                            tx.type = AbstractItem.Type.RECEIVE_DEPOSIT;
                        }
                    }
                }
                // A new transaction that already has an account takes that account's default
                // status.
                if (tx.amount3 > 0) {
                    Transaction inSelectedAccount = accountDao.getAccount(tx.amount3);
                    //new item add default tx status
                    tx.status = inSelectedAccount.status;
                }
            }

        }
        // Runs on every resume, also when tx was already held, so the views are rebuilt from tx
        // each time.
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Views are read first so unsaved edits are part of the saved tx. The type is written only
        // when set, and onCreate treats its absence as null.
        readViewsIntoTx();
        outState.putSerializable("tranx", tx);
        outState.putSerializable("repeatTx", recurTx);
        if (txDetailType != null)
            outState.putInt("txDetailType", txDetailType.ordinal());
    }

    /**
     * A saved item is checked in the tx table by its id plus the BillPayment type reference, with
     * TextBuilders finishing the condition text; a matching row with a positive txTxTypeId counts.
     * An unsaved item counts when the detail type is BillPayment or the intent carries a bill id.
     */
    public boolean isBillPaymentTx() {
        boolean exists = false;
        if (itemId > 0) {
            SQLiteDatabase db = transactionDao.database;
            StringBuilder builder = new StringBuilder().append("_id = ").append(itemId).append(" AND ")
                    .append("txTxTypeRef").append(" = ");
            Cursor cursor = db.query("tx", new String[]{"txTxTypeId"},
                    TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder), null, null, null, null);
            long txTypeId = 0;

            // No matching row leaves txTypeId at 0, which yields false.
            if (cursor.moveToFirst())
                txTypeId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
            cursor.close();
            exists = txTypeId > 0;
        } else {
            exists = getTxDetailType() == TxDetailType.BillPayment || getBillId() > 0;
        }
        return exists;
    }

    /**
     * True only for transfers whose source (tx.amount3) and target (tx.date) are both set and have
     * different institution ids. Callers then hide the recur link, or show warn_invalid_amt
     * instead of opening recurrence screens.
     */
    public final boolean hasTransferMismatch() {
        if (tx.date > 0 && tx.amount3 > 0
                && (tx.type3 == TxType.Transfer || getTxDetailType() ==
                TxDetailType.FundTransfer)) {
            long srcOrder =
                    getBillsRepo().getAccountDao().getInstitutionId(tx.amount3);
            long dstOrder =
                    getBillsRepo().getAccountDao().getInstitutionId(tx.date);
            return dstOrder != srcOrder;
        }
        return false;
    }

    /**
     * Reads views into tx first. The checks stop at the first failing child because &&
     * short-circuits, so later children are not validated.
     */
    public final boolean validateInput() {
        readViewsIntoTx();
        return accountSelectionFragment.validate()
                && txTypeDetailFragment.isValidForSave() && dateFragment.validate();
    }

    /**
     * Pushes tx into every child fragment. A payee with a saved id (above 0) is reloaded from the
     * session module first, so the shown payee matches the stored contact.
     */
    public final void refreshViews() {
        if (tx.owner != null && tx.owner.id > 0)
            tx.owner = ((AppComponent) getBillsRepo()).getSessionModule().findContactById(tx.owner.id);
        contactFragment.showPayee(tx.owner);
        notesFragment.setNotesText(tx.note);

        // The type fragment settles on the shown detail type, and openDetailsForType recolors the
        // host from it.
        txTypeDetailFragment.applyTxType(tx.type3, getTxDetailType());
        openDetailsForType(txTypeDetailFragment.getSelectedType());
        dateFragment.setDateFromValue(tx.sign, R.string.tx_date);
        labelLinkFragment.showLabels(tx, tx.ids);
        // The status ordinal becomes the seek bar position; onPeriodSelected and readViewsIntoTx
        // map the position back to a status.
        seekBarFragment.selectPeriod(tx.status.ordinal());
        // 50 is the request code under which the account picker's result returns in
        // onActivityResult.
        accountSelectionFragment.selectAccount(tx.amount3,
                50);
        if (!hasTransferMismatch()) showFragment(recurLinkFragment);
        else hideFragment(recurLinkFragment);
        // A pending recurTx takes precedence over the stored link; otherwise a link of 1 or more
        // is loaded from the repeat DAO.
        TxRecord recurBill = recurTx;
        if (recurBill == null && tx.updatedAt >= 1) {
            try {
                AppComponent appComponent = (AppComponent) getBillsRepo();
                recurBill = appComponent.getRepeatTxDao().getById(tx.updatedAt);
            } catch (Exception e) {
                //the linked recurrence can't be loaded: unlink it
                ((AppComponent2) getBillsRepo()).getTransactionDao().clearRepeat(tx.updatedAt);
                ((AppComponent) getBillsRepo()).getRepeatTxDao().deleteById(tx.updatedAt);
                tx.updatedAt = -1;
                // Only a saved tx is rewritten with the cleared link. A failure while writing is
                // logged and the screen continues.
                if (tx.id > 0) {
                    try {
                        AppComponent2 appComponent = (AppComponent2) getBillsRepo();
                        appComponent.getTransactionDao().updateTransaction(tx,
                                accountSelectionFragment.getSelectedAccount().order,
                                true);
                    } catch (Exception e1) {
                        try {
                            Crashlytics.logException(e1);
                        } catch (Throwable throwable) {
                            //
                        }
                    }
                }
            }
        }
        recurLinkFragment.bindRecurBill(recurBill);
        // The label tells whether a tap will view the attachments or save first.
        if (tx != null && tx.id > 0)
            attachmentsView.setText(R.string.bill_attachments_tablet_view);
        else attachmentsView.setText(R.string.bill_attachments_save_label);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tx_detail_frag;
    }

    /**
     * Copies every child's state into tx, so callers read the views before validating, saving
     * state or editing recurrences. The type fragment must have a selection, because txDetailType
     * is dereferenced right away.
     */
    public final void readViewsIntoTx() {
        txDetailType = txTypeDetailFragment.getSelectedType();

        tx.type3 = txDetailType.getTxType();
        tx.amount = txTypeDetailFragment.getAmountForType(txDetailType);
        tx.date = txTypeDetailFragment.getSelectedItemId();
        tx.type = txTypeDetailFragment.getItemType(txDetailType);
        tx.note = notesFragment.getNotesText();
        tx.status =
                TxStatus.values()[seekBarFragment.getSelectedPeriod()];

        // Transfers and bill payments with no bill get no owner. A bill payment with a bill takes
        // the bill's owner, and every other case uses the typed payee.
        if ((tx.type3 == TxType.Transfer || (tx.type3 == TxType.BillPayment &&
                tx.date < 1)))
            tx.owner = null;
        else if (tx.type3 == TxType.BillPayment && tx.date > 0) {
            tx.owner = ((AppComponent) getBillsRepo()).getBillDao().getBill(tx.date).owner;
        } else tx.owner = contactFragment.getTypedPayee();

        // -1 marks a missing account, and below, a missing date.
        if (accountSelectionFragment.getSelectedAccount() != null)
            tx.amount3 = accountSelectionFragment.getSelectedAccount().id;
        else tx.amount3 = -1;
        // The date is stored in tx.sign as DateUtils' compact int.
        if (dateFragment.getDate() != null)
            tx.sign = DateUtils.toCompactInt(dateFragment.getDate());
        else tx.sign = -1;
        tx.ids = labelLinkFragment.getLabelIds();
    }

    /**
     * Expects readViewsIntoTx and validation to have run, since it writes tx as it stands and uses
     * the selected account's order. The recurrence is saved before the transaction so that a new
     * recurrence id is already in tx.updatedAt when tx is written.
     */
    public final void saveTx() throws MaxTxsExceptions {
        // Payee-less types drop the owner. A category payment whose typed payee is new (id below
        // 0) has the contact inserted first, so tx refers to a stored id.
        if (tx.type3 == TxType.Transfer || tx.type3 == TxType.BillPayment)
            tx.owner = null;
        else if (tx.type3 == TxType.CategoryPayment) {
            if (tx.owner != null && tx.owner.id < 0)
                tx.owner.id = ((AppComponent) getBillsRepo()).getSessionModule()
                        .insertContact(tx.owner,
                                getBillsRepo().getAccountId());
        }

        // An existing recurrence is updated. A new one is added under the order of the account in
        // recurTx.date, which copyTxToRecur set from tx.amount3.
        if (recurTx != null) {
            copyTxToRecur(recurTx);
            recurTx.childIds = tx.ids;
            if (recurTx.id > 0) {
                RepeatTxDao dm = ((AppComponent) getBillsRepo()).getRepeatTxDao();
                dm.updateRepeatTx(recurTx, recurTx.flagged);
            } else {
                long accountOrder = ((AppComponent2) getBillsRepo()).getAccountDao().getAccount(recurTx.date).order;
                recurTx.id = ((AppComponent) getBillsRepo()).getRepeatTxDao()
                        .addRepeatTx(recurTx, accountOrder);
                tx.updatedAt = recurTx.id;
            }
        }


        // itemId above 0 means an edit; otherwise the transaction is inserted.
        if (itemId > 0) {
            // Editing a transfer first updates its counterpart, loaded by tx.createdAt, under the
            // target's institution id. buildTransferTx may also change tx before tx itself is
            // written.
            if (tx.type3 == TxType.Transfer) {
                long accountId = ((AppComponent2) getBillsRepo()).getAccountDao()
                        .getInstitutionId(txTypeDetailFragment.getSelectedItemId());
                Transaction2 dstTx = buildTransferTx(accountId, transactionDao
                        .getTransaction(tx.createdAt));
                transactionDao.updateTransaction(dstTx, accountId, true);
            }
            transactionDao.updateTransaction(tx,
                    accountSelectionFragment.getSelectedAccount().order, true);
            AppUtils.showToast(getHostActivity(), getString(R.string.tx_update_suc),
                    Toast.LENGTH_SHORT);
            AppUtils.logEvent(getHostActivity(), String.format("Update Tx id: %d, recur: %d",
                    tx.id, tx.updatedAt), true);
        } else {
            // buildTransferTx runs before the insert because it can turn both sides into category
            // payments, which this branch checks afterwards.
            if (tx.type3 == TxType.Transfer) {
                long dstAccount = ((AppComponent2) getBillsRepo()).getAccountDao().
                        getInstitutionId(txTypeDetailFragment.getSelectedItemId());
                Transaction2 dstTx = buildTransferTx(dstAccount, null);
                //save normally
                tx.id = transactionDao.insertTransaction(tx,
                        accountSelectionFragment.getSelectedAccount().order, false);
                //then save fund transfer tx
                if (tx.type3 == TxType.CategoryPayment) {
                    // After being split into category payments, the counterpart is saved on its
                    // own with no link back.
                    dstTx.id = transactionDao.insertTransaction(dstTx, dstAccount, true);
                } else {
                    // When both sides stay a transfer, the counterpart stores the source id, and
                    // the source is then updated with the counterpart id, so each row points to
                    // the other; onResume relies on this to find the paying side.
                    dstTx.createdAt = tx.id;
                    dstTx.id = transactionDao.insertTransaction(dstTx, dstAccount, false);
                    //link the src tx back to the dst tx
                    tx.createdAt = dstTx.id;
                    transactionDao.updateTransaction(tx,
                            accountSelectionFragment.getSelectedAccount().order, true);
                }
            } else {
                // Non-transfers need a single insert.
                tx.id = transactionDao.insert(tx,
                        accountSelectionFragment.getSelectedAccount().order);
            }
            AppUtils.logEvent(getHostActivity(), String.format("Insert Tx id: %d, recur: %d",
                    tx.id, tx.updatedAt), true);
            AppUtils.showToast(getHostActivity(), getString(R.string.tx_add_suc),
                    Toast.LENGTH_SHORT);
            ((AnalyticsTracker) analytics).track(Analytics.Category.Button, Analytics.Action.Create,
                    Analytics.Label.Tx);
        }

        // After the save, a linked recurrence with id 1 or more is processed once by the
        // processor.
        if (tx.updatedAt >= 1)
            ((RecurringTxProcessor) processor).processOne(tx.updatedAt);

        // For bill payments tx.date is the bill id. The bill is settled only when it is unpaid
        // and its currencyId equals the account's date.
        if (tx.type3 == TxType.BillPayment) {
            TimedItem bill = ((AppComponent) getBillsRepo()).getBillDao().loadBill(tx.date, false);
            Transaction selectedAccount = getBillsRepo().getAccountDao()
                    .getAccount(tx.amount3);
            if (!bill.paid && bill.currencyId == selectedAccount.date)
                ((AppComponent) getBillsRepo()).getBillDao().autoSettle(bill);
        }
    }

    /**
     * Prepares the receiving side of a transfer and marks tx as the paying side. A null dstTx
     * means a new transfer, so a copy of tx is made; an existing counterpart gets the shared
     * fields copied. accountId is the target's institution id. When it differs from the source
     * account's order, both sides become category payments in their own special categories, with
     * recurrence and counterpart links cleared.
     */
    public final Transaction2 buildTransferTx(long accountId, Transaction2 dstTx) {
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        if (dstTx == null)
            dstTx = tx.copyWithDate(tx.amount3);
        else {
            //if tx edited copy relevant details
            dstTx.status = tx.status;
            dstTx.note = tx.note;
            dstTx.updatedAt = tx.updatedAt;
            dstTx.sign = tx.sign;
            dstTx.ids = tx.ids;
        }
        //opposite order for dstTx
        dstTx.amount = txTypeDetailFragment.getAmountInAccount(accountSelectionFragment.getSelectedAccount());
        dstTx.type = AbstractItem.Type.RECEIVE_DEPOSIT;
        dstTx.amount3 = txTypeDetailFragment.getSelectedItemId();
        //if account selected is different
        if (accountSelectionFragment.getSelectedAccount().order != accountId) {
            //default the notes to the transfer label
            if (StringUtils.isBlank(tx.note)) {
                tx.note = dstTx.note = getString(TxType.Transfer.labelResId);
            }
            dstTx.updatedAt = -1;
            tx.updatedAt = -1;
            tx.type3 = dstTx.type3 = TxType.CategoryPayment;

            dstTx.createdAt = -1;
            tx.createdAt = -1;
            tx.date = ((AppComponent) getBillsRepo()).getSessionModule().getSpecialCategoryId(accountSelectionFragment
                    .getSelectedAccount().order);
            dstTx.date = ((AppComponent) getBillsRepo()).getSessionModule().getSpecialCategoryId(accountId);
            // The counterpart keeps no labels once the transfer is split.
            dstTx.ids = new ArrayList<>();
        }

        return dstTx;
    }

    /**
     * Mirrors tx into a recurrence. amount2 is the amount in the selected account, and the
     * recurrence's date holds the account id, which saveTx uses to look up the account order.
     */
    public final void copyTxToRecur(TxRecord repeatTxDetail) {
        repeatTxDetail.type2 = tx.type3;
        repeatTxDetail.catId = tx.date;
        repeatTxDetail.amount = tx.amount;
        repeatTxDetail.amount2 = txTypeDetailFragment.getAmountInAccount(accountSelectionFragment.getSelectedAccount());
        repeatTxDetail.owner = tx.owner;
        repeatTxDetail.date = tx.amount3;
        repeatTxDetail.note = tx.note;
        repeatTxDetail.status = tx.status;
        repeatTxDetail.childIds = tx.ids;
    }

    @Override
    public void onPayeeSelected(Account payee) {
        // Looks up the latest transaction for this payee in the repository's account.
        Transaction2 lastTransaction =
                transactionDao.findLatest(getBillsRepo().getAccountId(), payee.id);
        tx.owner = payee;
        // Only a new transaction is prefilled; a saved one just gets the payee. The detail type
        // becomes Expense for withdrawals and Income for anything else.
        if (lastTransaction != null && tx.id < 1) {
            tx.amount3 = lastTransaction.amount3;
            tx.status = lastTransaction.status;
            tx.note = lastTransaction.note;
            tx.amount = lastTransaction.amount;
            tx.type3 = lastTransaction.type3;
            tx.date = lastTransaction.date;
            tx.type = lastTransaction.type;
            txDetailType = tx.type == AbstractItem.Type.PAY_WITHDRAW ?
                    TxDetailType.Expense : TxDetailType.Income;
            tx.updatedAt = lastTransaction.updatedAt;
            tx.ids = lastTransaction.ids;

            refreshViews();
        }
    }

    @Override
    public void onPickExisting() {
        // Mismatched transfer accounts block linking a recurrence. Otherwise the recurrence list
        // opens with a boolean extra set, and its result returns as request 55.
        if (hasTransferMismatch()) {
            String message = getString(R.string.warn_invalid_amt);
            AppUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            Intent recurEditI = new Intent(getActivity(),
                    ((MoneyNavigator) classRouter).getRecurConfListClass());
            recurEditI.putExtra("lsdjlksflwejflkdsm12", true);
            startActivityForResult(recurEditI, 55);
        }
    }

    @Override
    public void onCreateNew() {
        // Drafts a new recurrence from validated input: monthly, every 1 month, with ref -1,
        // copying the amount, payee, account, labels, status and note. It is handed to the
        // recurrence editor, and nothing is stored until saveTx.
        if (!validateInput()) return;
        if (hasTransferMismatch()) {
            AppUtils.showToast(getActivity(), getString(R.string.warn_invalid_amt),
                    Toast.LENGTH_SHORT);
            return;
        }

        tx.date = txTypeDetailFragment.getSelectedItemId();
        TxDetailType selectedType = txTypeDetailFragment.getSelectedType();

        Transaction2 tempTx = tx;
        AbstractItem.Type type = txTypeDetailFragment.getItemType(selectedType);
        TxRecord repeatTxDetail = new TxRecord(tempTx.amount, tempTx.owner,
                tempTx.amount3, tempTx.type3, tempTx.date);
        repeatTxDetail.type = type;
        repeatTxDetail.childIds = tempTx.ids;
        repeatTxDetail.status = tempTx.status;
        repeatTxDetail.note = tempTx.note;
        repeatTxDetail.repeatEvery = 1;
        repeatTxDetail.repeat = Repeat.MONTH;
        // Converts tx.sign to a date-time, adds repeatEvery months, and stores the result in
        // compact form, so the first slot falls one month after the transaction.
        repeatTxDetail.slot =
                DateUtils.toCompactInt(BaseScheduledItem.toLocalDateTime(tempTx
                        .sign).plusMonths(repeatTxDetail.repeatEvery));
        repeatTxDetail.owner = tempTx.owner;
        repeatTxDetail.ref = -1;
        repeatTxDetail.amount2 = txTypeDetailFragment.getAmountInAccount(accountSelectionFragment.getSelectedAccount());
        Intent recurEditI = new Intent(getActivity(), RecurDetailsForTxsActivity.class);
        recurEditI.putExtra("recurrEntity", repeatTxDetail);
        startActivityForResult(recurEditI, 56);
    }

    @Override
    public Account getAssociatedBill() {
        return contactFragment.getTypedPayee();
    }

    /**
     * selectedPeriod indexes TxStatus, so the seek bar positions must follow the enum order used
     * by refreshViews.
     */
    @Override
    public void onPeriodSelected(int selectedPeriod) {
        tx.status =
                TxStatus.values()[selectedPeriod];
    }

    /**
     * Reads the views first so the recurrence copy reflects the current edits; the editor's result
     * returns through request 56 into recurTx.
     */
    @Override
    public void onRecurBillViewed(BaseScheduledItem recurBill) {
        readViewsIntoTx();
        copyTxToRecur(
                (TxRecord) recurBill);
        Intent recurEditI = new Intent(getActivity(), RecurDetailsForTxsActivity.class);
        recurEditI.putExtra("recurrEntity", recurBill);
        startActivityForResult(recurEditI, 56);
    }

    /**
     * Started without a result, so nothing here changes when that screen closes.
     */
    @Override
    public void onRecurBillIdSelected(long recurrBillId) {
        Intent chooserIntent = new Intent(getActivity(),
                ((MoneyNavigator) classRouter).getRecurListClass());
        chooserIntent.putExtra("recurBillId", recurrBillId);
        startActivity(chooserIntent);
    }

    public static BaseTabActivity getHost(TxDetailFragment fragment) {
        return fragment.getHostActivity();
    }

    /**
     * The owed amount is the bill amount minus payments so far: 100 with 30 paid gives 70, a
     * deposit, while a negative result such as -20 makes a withdrawal. The bill's labels are used
     * only when tx has none.
     */
    public void applyBillData(TimedItem billData) {
        double payment = ((AppComponent) getBillsRepo()).getBillDao().sumPayments(billData.id);
        double amount = billData.amount - payment;
        AbstractItem.Type itemType = AmountUtils.isNegative(amount) ? AbstractItem.Type.PAY_WITHDRAW
                : AbstractItem.Type.RECEIVE_DEPOSIT;

        tx.amount = amount;
        tx.type = itemType;
        if (tx.ids == null || tx.ids.size() == 0)
            tx.ids = billData.ids;
    }

    /**
     * A recurrence picked in the link fragment (id 1 or more) becomes the link. Otherwise, for pro
     * users, a saved tx that still has a link shows a dialog, and its callback continues while
     * this call returns without saving. Non-pro users and unlinked or new transactions get the
     * link cleared to 0. On the direct path, listener runs only after saveTx succeeds.
     */
    public final void saveWithRecurCheck(CompletionListener listener)
            throws MaxTxsExceptions {
        AbstractItem recurBill = recurLinkFragment.getRecurBill();
        if (recurBill != null && recurBill.id >= 1) {
            tx.updatedAt = recurBill.id;
        } else {
            if (tx.id > 0 && tx.updatedAt > 0) {
                if (((PurchaseManager) matrixSource).hasPro()) {
                    MaxTransactionsCallback callback =
                            new MaxTransactionsCallback(this, listener);
                    //ask how to remove the recur association from tx
                    SingleChoiceDialog dialog =
                            new SingleChoiceDialog(getHostActivity(), callback,
                                    getResources()
                                            .getStringArray(R.array.tx_rpt_remove), getString(R.string
                                    .tx_rpt_remove));
                    dialog.show2();
                    return;
                } else {
                    tx.updatedAt = 0;
                }
            } else tx.updatedAt = 0;
        }
        saveTx();
        listener.onComplete();
    }

    /**
     * Returns false on validation failure, and also when the transaction limit is exceeded, after
     * showing an error. true also covers the dialog case, where saving is deferred. A null
     * listener falls back to this fragment.
     */
    public boolean attemptSave(CompletionListener listener) {
        if (!validateInput()) return false;
        try {
            saveWithRecurCheck(listener == null ? this : listener);
            return true;
        } catch (MaxTxsExceptions maxTxsExceptions) {
            ErrorToaster.show(getHostActivity(), R.string.error_max_txs_exceeded);
            return false;
        }
    }

    @Override
    public void onComplete() {
        // Finishes the host with RESULT_OK after a save.
        getHostActivity().finishWithResult(Activity.RESULT_OK);
    }

    public void onTransferAccountSelected(Transaction account) {
        //check to show recur prompt
        try {
            // The recur link shows only when the target account has the same order as the source.
            // Errors, such as no source selected, are caught so selection never crashes.
            if (accountSelectionFragment.getSelectedAccount().order ==
                    account.order) {
                showFragment(recurLinkFragment);
            } else {
                hideFragment(recurLinkFragment);
            }
        } catch (Exception e) {
            TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("onTransferAccountSelected error: "));
        }
    }

    /**
     * Unless the host is a BillListFragment2, the host is first finished with RESULT_OK. The
     * details activity is then opened for the saved tx at pager position 1 with request 11.
     */
    public static void openAttachments(TxDetailFragment fragment) {
        if (!(fragment.getActivity() instanceof BillListFragment2))
            fragment.onComplete();
        long itemId = fragment.tx.id;
        Intent intent = new Intent(fragment.getActivity(), ((MoneyNavigator) fragment.classRouter).getTxDetailsClass());
        intent.putExtra("item_id", itemId);
        intent.putExtra("viewPagerPosition", 1);
        fragment.startActivityForResult(intent, 11);
    }

    /**
     * Maps the detail type's ordinal to host colors: 0 clears them, 1 uses deposit, 2 uses
     * withdrawal, and 3 asks the type fragment for the item type; other ordinals leave the colors
     * unchanged. The host must be a TxDetailsActivity, or the cast throws.
     */
    public void openDetailsForType(TxDetailType detailType) {
        switch (detailType.ordinal()) {
            case 0:
                ((TxDetailsActivity) getHostActivity()).updateTypeColors((AbstractItem.Type) null);
                break;
            case 1:
                ((TxDetailsActivity) getHostActivity()).updateTypeColors(AbstractItem.Type.RECEIVE_DEPOSIT);
                break;
            case 2:
                ((TxDetailsActivity) getHostActivity()).updateTypeColors(AbstractItem.Type.PAY_WITHDRAW);
                break;
            case 3:
                ((TxDetailsActivity) getHostActivity())
                        .updateTypeColors(txTypeDetailFragment.getItemType(detailType));
                break;
            default:
                break;
        }
    }

}
