/*
 * Edits one bill. onResume loads it by the "item_id" argument, or builds a new one, and
 * populateViews pushes its fields into child fragments and views. readViewsIntoBill pulls the
 * edits back into the shared bill object. confirmSave validates, settles the repeating-bill link,
 * then saveBillWithRetry stores the contact, the repeating bill and the bill, and generates an
 * instance. The bill, recurBill and editBillDate fields are shared by every step and survive
 * recreation through saved state. initViews must run before populateViews, since it assigns the
 * fields that method uses, and results from launched screens come back through onActivityResult.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.app.exception.MaxBillsException;
import com.vj.bills.common.checks.InvalidCurrencyException;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.ui.RecurDetailsForBillsActivity;
import com.vj.bills.ui.frag.ContactFragment;
import com.vj.bills.ui.frag.LabelLinkFragment;
import com.vj.bills.ui.frag.NotesFragment;
import com.vj.bills.ui.frag.RecurLinkFragment;
import com.vj.bills.ui.helper.SmartNotifyDays;
import com.vj.cats.ui.view.AmountEditFragment;
import com.vj.cats.ui.view.CategoryEditFragment;
import com.vj.cats.ui.view.DateFragment;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

/**
 * Behaves differently by host activity: inside BillListFragment2 it acts as a detail pane, and
 * inside BillDetailFragment2 it can switch the host's pager page and read its paid checkbox.
 */
public class BillDetailFragment
		extends BaseFragment
		implements ContactFragment.PayeeListener, RecurLinkFragment.Listener,
		View.OnClickListener, ItemSelectionListener,
		DateFragment.DateChangeListener
{
	/**
	 * Request code for the detail screen opened by openAttachments and openBillPayments;
	 * onActivityResult has no branch for it, so those results change nothing here.
	 */
	protected static final int RQ_EDIT_FROM_LIST = 11;

	/**
	 * Results for this code are forwarded to the notes fragment.
	 */
	public static final int RQ_RECUR = 7;

	/**
	 * Picking an existing repeating bill; the result sets bill.recurId.
	 */
	private static final int RQ_CREATE_BILL = 50;
	/**
	 * Viewing or creating a repeating bill; the result replaces recurBill.
	 */
	private static final int RQ_CHOOSE_BILL = 52;

	/**
	 * Working copy of the bill; null until onResume loads or creates it, unless restored in
	 * onCreate.
	 */
	public TimedItem bill;
	/**
	 * Repeating bill picked or edited but not yet stored; saveRecurrence inserts or updates it,
	 * and populateViews shows it in place of the stored link.
	 */
	public RepeatingBillItem recurBill;
	/**
	 * True when the loaded bill date differs from the due date; it decides whether the bill-date
	 * field is shown and whether due-date changes overwrite it.
	 */
	public boolean editBillDate;

	@Inject
	public MoneyNavigator navigator;
	@Inject
	public RecurringBillGenerator fragmentProvider;
	@Inject
	public AppSettings dataFactory;
	@Inject
	public Analytics analytics;
	@Inject
	public MatrixSource billRepo;

	//views
	public AmountEditFragment amountEditFragment;
	public LabelLinkFragment labelFragment;
	public Switch notifySwitch;
	public Spinner notifySpinner;
	public TextView paymentsView, attachmentsView;
	public DateFragment dueDateFragment;
	public TextView dueDateLabel;
	public CategoryEditFragment categoryFragment;
	public DateFragment billDateFragment;


	/**
	 * Usage note: When creating a new bill, pass in an id less than 1
	 */
	public static BillDetailFragment newInstance(long id) {
		Bundle bundle = new Bundle();
		// onResume reads the id back under the same "item_id" key.
		bundle.putLong("item_id", id);
		BillDetailFragment fragment = new BillDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static void openAttachments(final BillDetailFragment fragment)	{
		// Outside the list screen the host is finished with result -1 (RESULT_OK) before the
		// detail screen is opened at pager page 2.
		if (!(fragment.getActivity() instanceof BillListFragment2))
			fragment.getHostActivity().finishWithResult(-1);
		long id = fragment.bill.id;
		Intent i = new Intent(fragment.getActivity(), fragment.navigator.getBillDetailClass());
		i.putExtra("item_id", id);
		i.putExtra("viewPagerPosition", 2);
		fragment.startActivityForResult(i, RQ_EDIT_FROM_LIST);
	}

	public static void openBillPaymentsAt(BillDetailFragment fragment, int page)	{
		fragment.openBillPayments(page);
	}

	public final void openBillPayments(int page) {
		// The list host opens a separate detail screen at the page, the detail host just switches
		// its pager, and any other host only logs an exception without throwing; the id comes from
		// the argument, not from bill.id.
		if (getActivity() instanceof BillListFragment2) {
			long id = itemId;
			Intent i = new Intent(getActivity(), navigator.getBillDetailClass());
			i.putExtra("item_id", id);
			i.putExtra("viewPagerPosition", page);
			startActivityForResult(i, RQ_EDIT_FROM_LIST);
		}
		else if (getActivity() instanceof BillDetailFragment2)  {
			((BillDetailFragment2)getActivity()).setPositionAndRestore(page);
		}
		else {
			RuntimeException ex = new RuntimeException("openBillPayments unknown activity");
			// Failures of the logging call itself are swallowed so the click never crashes.
			try {
				Crashlytics.logException(ex);
			} catch (Throwable ignored) {
			}
		}
	}

	public RecurLinkFragment getRecurLinkFragment() {
		return findFragment(R.id.fragment_recur_link, RecurLinkFragment.class);
	}

	@Override
	public int getLayoutId() {
		return R.layout.bill_detail_frag;
	}

	@Override
	public void initViews() {
		getContactFragment().setListener(this);
		amountEditFragment = findFragment(R.id.fragment_amount_edit, AmountEditFragment.class);
		categoryFragment = findFragment(R.id.details_category_frag, CategoryEditFragment.class);
		billDateFragment = findFragment(R.id.details_date_frag_bill, DateFragment.class);
		dueDateFragment = findFragment(R.id.details_date_frag_due, DateFragment.class);

		notifySwitch = findView(R.id.billEditCheckNotify, notifySwitch);
		// The listener reads notifySpinner only when it fires, after the assignment below; it
		// shows the spinner only while notifications are on, and populateViews' setChecked calls
		// also trigger it.
		notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					notifySpinner.setVisibility(View.VISIBLE);
				} else {
					notifySpinner.setVisibility(View.GONE);
				}
			}
		});
		notifySpinner = findView(R.id.billEditSpinnerNotify, notifySpinner);

		//linking to repeating bill
		getRecurLinkFragment().setListener((RecurLinkFragment.Listener) this);

		//labels
		labelFragment = findFragment(R.id.fragment_label_add, LabelLinkFragment.class);

		paymentsView = findView(R.id.bill_list_view_payments, paymentsView);
		attachmentsView = findView(R.id.bill_details_view_attachments, attachmentsView);
		paymentsView.setOnClickListener(this);
		attachmentsView.setOnClickListener(this);

		// Underlining keeps any existing paint flags and adds the underline, so both text views
		// look like links.
		paymentsView.setPaintFlags(paymentsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		attachmentsView.setPaintFlags(attachmentsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		dueDateLabel = findView(R.id.billEditDueDateLabel, dueDateLabel);
	}

	@Override
	public void onClick(View v)	{
		if (v == paymentsView) {
			// Page 1 of the detail screen is the payments page.
			openBillPayments(1);
		}
		else if (v == attachmentsView)	{
			// Either way the bill is validated and saved first, and the page only opens if
			// confirmSave calls the listener; a saved bill goes to page 2, an unsaved one goes
			// through openAttachments.
			if (bill.id > 0) {
				confirmSave(new CompletionListener() {
					@Override
					public void onComplete() {
						openBillPaymentsAt(BillDetailFragment.this, 2);
					}
				});
			}
			else {
				confirmSave(new CompletionListener() {
					@Override
					public void onComplete() {
						openAttachments(BillDetailFragment.this);
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored bill makes onResume skip loading, so unsaved edits kept in
		// onSaveInstanceState are shown again.
		if (savedInstanceState != null) {
			bill = (TimedItem)savedInstanceState.getSerializable("bill");
			editBillDate = savedInstanceState.getBoolean("editBilldate", false);
			recurBill = (RepeatingBillItem) savedInstanceState.getSerializable("recurBill");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// If the argument is missing, itemId keeps its current value.
		itemId = getArguments().getLong("item_id", itemId);
		boolean exists = true;
		// New bills (id below 1) count as existing. A stored id that no longer exists skips
		// populating and closes the screen, or only the detail pane beside the bill list.
		if (itemId > 0) {
			exists = getBillComponent().getBillDao().existsBill(itemId);
		}
		if (!exists) {
			AppUtils.showToast(getActivity(), getString(R.string.bill_not_found), Toast.LENGTH_SHORT);
			if (getHostActivity() instanceof BillListFragment2) {
				((BillListFragment2) getHostActivity()).removeDetailFragment();
			} else {
				getHostActivity().finish();
			}
			return;
		}
		if (exists) {
			final long id = itemId;
			// bill is only null on the first resume without restored state; later resumes keep the
			// edits in memory.
			if (bill == null) {
				if (id > 0) {
					BillDao repository = getBillComponent().getBillDao();
					bill = repository.loadBill(id, true);
					if (bill == null) {
						AppUtils.showToast(getActivity(), getString(R.string.bill_not_found), Toast.LENGTH_SHORT);
						getHostActivity().finish();
						return;
					}
					// Differing dates mean the bill date was set apart from the due date, so its
					// field stays visible.
					editBillDate = bill.billDate != bill.dueDate;
				} else {
					// A new bill starts in the default currency, as in onItemSelected2 and the retry in
					// saveBillWithRetry.
					long currencyId = getBillComponent().getCurrencyDao().getDefaultIsMultiCurr();
					bill = new TimedItem(0.0, new Account(0L, ""),
							currencyId,
							-1L);
					// New bills default to the withdrawal type until the amount fragment reports
					// another.
					bill.type = AbstractItem.Type.PAY_WITHDRAW;
					//notify days
					if (dataFactory.isNotifyEnabled()) {
						AppSettings settings = dataFactory;
						// The preference holds the days as a string; non-numeric text would make
						// parseInt throw NumberFormatException.
						bill.notifyDays = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(settings.context)
								.getString(settings.context.getString(R.string.prefKeyNotifyDays2),
										settings.context.getString(R.string.prefDefaultNotifyDays)));
					}
					// A new bill shows only the due date; onDateChanged then copies due-date
					// changes into the bill date.
					editBillDate = false;
				}
			}
			populateViews();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Views are read into bill first, so edits not yet saved are part of the saved state.
		readViewsIntoBill();
		outState.putSerializable("bill", bill);
		outState.putSerializable("recurBill", recurBill);
		outState.putSerializable("editBilldate", editBillDate);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the bill unchanged.
		if (resultCode != Activity.RESULT_OK) return;
		// Results for requests 40 and 41 are handed to the amount and category fragments first,
		// then their new values are copied into bill.
		if (requestCode == 40) {
			amountEditFragment.onActivityResult(requestCode, resultCode, data);
			bill.amount = amountEditFragment.getAmount();
		}
		else if (requestCode == 41) {
			categoryFragment.onActivityResult(requestCode, resultCode, data);
			bill.categoryId = categoryFragment.getCategoryId();
			// A category change can also change the item type, which the amount fragment reports.
			bill.type = amountEditFragment.getType();
		}
		else if (requestCode == RQ_CREATE_BILL) {
			// A missing extra gives -1, which populateViews treats as no link because it is below
			// 1.
			bill.recurId = data.getLongExtra("sdflkjweoirjdslk", -1);
		}
		else if (requestCode == RQ_RECUR)  {
			getNotesFragment().onActivityResult(requestCode, resultCode, data);
		}
		else if (requestCode == RQ_CHOOSE_BILL)  {
			// The returned repeating bill takes priority over bill.recurId in populateViews and is
			// stored by saveRecurrence.
			recurBill = (RepeatingBillItem) data.getSerializableExtra("recurrEntity");
		}
	}

	public final ContactFragment getContactFragment()	{
		return findFragment(R.id.fragment_contact, ContactFragment.class);
	}

	public final NotesFragment getNotesFragment() {
		return findFragment(R.id.fragment_notes, NotesFragment.class);
	}

	public final void populateViews() {
		//contact
		if (bill.owner != null && bill.owner.id > 0) {
			// A stored contact is reloaded by id; a payee typed but not yet saved (id 0 or
			// negative) is shown as it is.
			bill.owner = getBillComponent().getSessionModule().findContactById(bill.owner.id);
		}
		getContactFragment().showPayee(bill.owner);

		//amount
		amountEditFragment.setValue(bill.amount, bill.type);
		// The amount is formatted in the bill's own currency; onItemSelected2 reformats it when
		// the currency changes.
		amountEditFragment.showFormattedValue(bill.currencyId);
		//notes
		getNotesFragment().setNotesText(bill.note);
		//category txn type
		categoryFragment.onCategoryPicked(bill.categoryId);
		//dates
		billDateFragment.todayHidden = true;
		// Only the bill-date field hides the today option and shows a hint; the due-date field
		// keeps today available.
		billDateFragment.showHint = true;
		dueDateFragment.todayHidden = false;
		billDateFragment.setDateFromValue(bill.billDate, R.string.bill_date);
		dueDateFragment.setIconAndDate(bill.dueDate, R.string.bill_duedt, R.drawable.ic_vector_calendar_tick);
		// The detail host learns the type only once a category is chosen.
		if ((bill.categoryId >0) && (getHostActivity() instanceof BillDetailFragment2)) {
			((BillDetailFragment2) getHostActivity()).onItemType(bill.type);
		}
		updateDueDateVisibility();

		// A repeating bill picked but not yet saved takes priority over the stored link; a recurId
		// below 1 means no link.
		RepeatingBillItem item = this.recurBill;
		if (item == null) {
			item = (bill.recurId < 1) ? null : getBillComponent().getSessionModule().getBill(bill.recurId);
		}
		getRecurLinkFragment().bindRecurBill(item);

		labelFragment.showLabels(bill, bill.ids);

		// The spinner is reset to the same-day position first, so a switched-off bill has that
		// default ready when the switch is turned on.
		notifySpinner.setSelection(SmartNotifyDays.OnSameDay.spinnerPosition);
		boolean offsetChanged = bill.notifyDays == 99999000;
		if (offsetChanged) {
			notifySwitch.setChecked(false);
			notifySpinner.setVisibility(View.GONE);
		} else {
			notifySwitch.setChecked(true);
			notifySpinner.setVisibility(View.VISIBLE);
			SmartNotifyDays workingDays = SmartNotifyDays.byDays(bill.notifyDays);
			notifySpinner.setSelection(workingDays.spinnerPosition);
		}
		showFragment(getNotesFragment());
		showFragment(getRecurLinkFragment());
		// Payments exist only for stored bills, so the link is hidden for new ones and the
		// attachments text asks to save first.
		if (bill.id > 0) {
			paymentsView.setVisibility(View.VISIBLE);
			attachmentsView.setText(R.string.bill_attachments_tablet_view);
		}
		else	{
			paymentsView.setVisibility(View.GONE);
			attachmentsView.setText(R.string.bill_attachments_save_label);
		}
	}

	public final void readViewsIntoBill() {
		bill.owner = getContactFragment().getTypedPayee();
		bill.amount = amountEditFragment.getAmount();
		bill.note = getNotesFragment().getNotesText();
		// A switched-off notification is stored as the value 99999000 in notifyDays; otherwise it
		// holds the days for the spinner position. populateViews reads it back the same way.
		bill.notifyDays = !notifySwitch.isChecked() ? 99999000 : 
			SmartNotifyDays.byPosition(notifySpinner.getSelectedItemPosition()).notifyDays;
		bill.type = amountEditFragment.getType();
		// With both dates set both are written; with only one set only that one is written and the
		// other keeps its previous value; with neither, both stay unchanged.
		if ((billDateFragment.getDate() != null) && (dueDateFragment.getDate() != null)) {
			bill.billDate = DateUtils.toCompactInt(billDateFragment.getDate());
			bill.dueDate = DateUtils.toCompactInt(dueDateFragment.getDate());
		}
		else {
			if (billDateFragment.getDate() != null)
				bill.billDate = DateUtils.toCompactInt(billDateFragment.getDate());
			else
			if (dueDateFragment.getDate() != null)
				bill.dueDate = DateUtils.toCompactInt(dueDateFragment.getDate());
		}
		// Label ids are replaced, not merged, with the fragment's current selection.
		bill.ids = labelFragment.getLabelIds();
	}

	public final boolean isValid() {
		// The && chain stops at the first failing validator, so later validators are not run.
		return getContactFragment().validateName() && amountEditFragment.validate() &&
			   categoryFragment.validate() &&
			   billDateFragment.validate() && dueDateFragment.validate();
	}

	public void onDateChanged(DateFragment frag, LocalDateTime dt) {
		try {
			// A fragment counts as a match if it is the same instance or has the same view id.
			if ((frag == billDateFragment) || (frag.getId() == billDateFragment.getId())) {
				// A bill-date change fills the due date only when it is still empty, so a chosen
				// due date is never overwritten.
				if (dueDateFragment.getDate() == null) {
					int d = DateUtils.toCompactInt(dt);
					dueDateFragment.setIconAndDate(d, R.string.bill_duedt, R.drawable.ic_vector_calendar_tick);
				}
			}
			else if ((frag == dueDateFragment) || (frag.getId() == dueDateFragment.getId())) {
				// A due-date change copies into the bill date when that date is empty or hidden,
				// keeping the two equal unless the bill date is edited on its own.
				if (billDateFragment.getDate() == null || !editBillDate) {
					int d = DateUtils.toCompactInt(dt);
					billDateFragment.setDateFromValue(d, R.string.bill_date);
				}
			}
		} catch (Exception ex) {
			getClass().getName();
			TextBuilders.appendExceptionMessage(ex, new StringBuilder().append("onDateChanged. Error: "));
		}
	}

	public boolean confirmSave(final CompletionListener listener)  {
		// It always returns false; success is signalled only through listener.onComplete.
		readViewsIntoBill();
		if (!isValid())
			return false;

		//handle recurrence, if required
		AbstractItem newRecurBill = getRecurLinkFragment().getRecurBill();
		// A repeating bill chosen in the link fragment wins and is linked by id.
		if ((newRecurBill != null) && (newRecurBill.id >= 1))  {
			bill.recurId = newRecurBill.id;
		}
		else
		if ((bill.id > 0) && (bill.recurId > 0) &&
				((PurchaseManager)billRepo).hasPro())  {
			BalanceResetListener rl = new BalanceResetListener(this, listener);
			SingleChoiceDialog chooser = new SingleChoiceDialog(getActivity(),
					rl, getResources().getStringArray(R.array.bill_rpt_remove),
					getString(R.string.bill_rpt_remove));
			chooser.show2();
			return false;
		}
		else {
			// In every other case the bill is unlinked by setting recurId to 0.
			bill.recurId = 0L;
		}
		saveBillWithRetry();
		listener.onComplete();
		return false;
	}

	public RecurBillDao getBillRepo() {
		// The session module serves as the repeating-bill store.
		RecurBillDao billRepo = getBillComponent()
				.getSessionModule();
		return billRepo;
	}

	public AppComponent2 getBillComponent() {
		return getHostActivity().getComponent();
	}

	@Override
	public void onRecurBillViewed(BaseScheduledItem scheduledItem) {
		// The current view values are copied into the repeating bill before the detail screen
		// opens, so it starts from the bill's latest data; the edited copy returns under
		// RQ_CHOOSE_BILL.
		readViewsIntoBill();
		copyToRecurBill((RepeatingBillItem) scheduledItem);
		Intent i = new Intent(getHostActivity(), RecurDetailsForBillsActivity.class);
		i.putExtra("recurrEntity", scheduledItem);
		startActivityForResult(i, RQ_CHOOSE_BILL);
	}

	@Override
	public void onRecurBillIdSelected(long recurContractId) {
		// Opened with startActivity, so no result comes back here.
		Intent i = new Intent(getHostActivity(), navigator.getRecurBillsListClass());
		i.putExtra("recurBillId", recurContractId);
		startActivity(i);
	}

	@Override
	public void onItemSelected2(int position, long itemId) {
        // The selected id goes into currencyId, the same value showFormattedValue formats with.
        bill.currencyId = itemId;
        amountEditFragment.showFormattedValue(itemId);
	}

	@Override
	public void onPayeeSelected(Account name) {
		bill.owner = name;
		// A stored bill only takes the new payee; a new bill is prefilled from the payee's latest
		// bill in the current account.
		if (bill.id > 0) return;
		//find latest bill
		TimedItem latestBill = getBillComponent().getBillDao()
				.findLatestBill(getBillComponent().getAccountId(), name.id);
		// With no earlier bill for this payee, only the owner changes.
		if (latestBill == null) return;
		//populate all relevant fields
		bill.amount = latestBill.amount;
		bill.categoryId = latestBill.categoryId;
		bill.currencyId = latestBill.currencyId;
		bill.note = latestBill.note;
		bill.notifyDays = latestBill.notifyDays;
		bill.recurId = latestBill.recurId;
		bill.ids = latestBill.ids;
		//populate
		populateViews();
	}

	public final void saveBillWithRetry() {
		try	{
			// A currency failure is logged, currencyId is reset to the default, and the save runs
			// once more; a second failure is rethrown as a RuntimeException.
			saveBill();
		} catch (InvalidCurrencyException ex) {
			// retry once after resetting currencyId to the default
			String message = dataFactory.getSelectedInstanceId() + ", BillDetailFrag.saveBill() Error: " + ex.getMessage();
			AppUtils.logEvent(getHostActivity(), message, true);
			((AnalyticsTracker) analytics).logError(message, ex);
			bill.currencyId = getBillComponent().getCurrencyDao().getDefaultIsMultiCurr();
			try	{
				saveBill();
			}
			catch (InvalidCurrencyException e)	{
				String m = dataFactory.getSelectedInstanceId() + ", BillDetailFrag.saveBill() (again) App Crashing Error: " + e.getMessage();
				AppUtils.logEvent(getHostActivity(), m, true);
				((AnalyticsTracker) analytics).logError(m, e);
				throw new RuntimeException(e);
			}
		}
	}

	public void saveBill() throws InvalidCurrencyException {
		BillDao billsRepo = getBillComponent().getBillDao();
		try {
			//first save contact
			if ((bill.owner != null) && (bill.owner.id < 0)) {
				bill.owner.id = getBillComponent().getSessionModule().insertContact(bill.owner,
						getBillComponent().getAccountId());
			}
			//repeating bills
			saveRecurrence();
			saveBillToRepo(billsRepo);
			//generate instance
			if ((bill.recurId >= 1) && (bill.id >= 1)) {
				fragmentProvider.generateForInstance(bill.recurId);
			}
		}  catch(MaxBillsException ex) {
			ErrorToaster.show(getHostActivity(), R.string.error_max_bills_exceeded);
		}
	}

	public final void saveRecurrence() {
		// Nothing to store when no repeating bill was picked or edited.
		if (recurBill == null) return;
		//copy bill fields
		copyToRecurBill(recurBill);
		//append labels from bill
		recurBill.ids = bill.ids;

		// A positive id updates the stored repeating bill; otherwise it is inserted and the new id
		// is linked to the bill.
		if (recurBill.id > 0)
			getBillRepo().updateBill(recurBill, recurBill.flagged);
		else {
			recurBill.id = getBillRepo().insertBill(recurBill,
					getBillComponent().getAccountId());
			bill.recurId = recurBill.id;
		}
	}

	public final void copyToRecurBill(RepeatingBillItem item) {
		item.owner = bill.owner;
		item.categoryId = bill.categoryId;
		item.type = bill.type;
		item.amount = bill.amount;
		item.note = bill.note;
		// notifyDays is copied from the bill's notifyDays, as in onCreateNew.
		item.notifyDays = bill.notifyDays;

		//days between bill date and due date
		int dueInDays = DateUtils.daysBetween(billDateFragment.getDate(),
												dueDateFragment.getDate());
		item.dueInDays = dueInDays;
		item.currencyId = bill.currencyId;
		item.ids = bill.ids;
	}

	public final void saveBillToRepo(BillDao billsRepo) throws InvalidCurrencyException, MaxBillsException {
		// An id below 1 means a new bill; insertBill returns the id that later saves and deletes
		// use.
		if (bill.id < 1L) {
			bill.id = billsRepo.insertBill(bill,
					getBillComponent().getAccountId(), true);
			AppUtils.showToast(getHostActivity(),
					getHostActivity().getString(R.string.bill_added), Toast.LENGTH_SHORT);
			((AnalyticsTracker) analytics).track(Analytics.Category.UI, Analytics.Action.Create, Analytics.Label.Bills);
			AppUtils.logEvent(getHostActivity(), String.format("Create Bill, recur: %1$s", bill.recurId), true);
		}
		else {
			// The paid flag comes from the host only inside the detail screen; otherwise the
			// loaded value is kept.
			if (getActivity() instanceof BillDetailFragment2) {
				// The paid flag comes from the host only inside the detail screen. Otherwise the
				// loaded value is kept.
				bill.paid = ((BillDetailFragment2)getActivity()).isPaidChecked();
			}

			billsRepo.updateBill(bill);
			AppUtils.showToast(getHostActivity(),
					getHostActivity().getString(R.string.bill_saved), Toast.LENGTH_SHORT);
			((AnalyticsTracker) analytics).track(Analytics.Category.UI, Analytics.Action.Update, Analytics.Label.Bills);
			AppUtils.logEvent(getHostActivity(), String.format("Update Bill, recur: %1$s", bill.recurId), true);
		}
	}

	public void confirmDelete(final CompletionListener listener) {
		// Unsaved bills cannot be deleted, so only a toast is shown.
		if (bill.id < 1) {
			AppUtils.showToast(getHostActivity(),
					getHostActivity().getString(R.string.bill_delete_unsaved), Toast.LENGTH_SHORT);
			return;
		}

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BillDao repository = getBillComponent().getBillDao();
				// The listener runs only when the delete succeeds; otherwise a message is shown
				// instead.
				boolean deleted = repository.deleteBill(bill.id);
				if (deleted) {
					AppUtils.showToast(getHostActivity(),
						getHostActivity().getString(R.string.bill_deleted), Toast.LENGTH_SHORT);
					listener.onComplete();
				}
				else {
					AppUtils.showMessage(getHostActivity(),
							getString(R.string.bill_delete_unsaved), null);
				}
			}
		};
		String warning = getString(R.string.bill_delete_single_warn);
		AppUtils.showConfirmDialog(getHostActivity(), okListener, warning);
	}

	public final void updateDueDateVisibility()  {
		// The bill-date field and due-date label appear together only when the bill date is edited
		// apart from the due date.
		if (editBillDate)  {
			showFragment(billDateFragment);
			dueDateLabel.setVisibility(View.VISIBLE);
		}
		else {
			hideFragment(billDateFragment);
			dueDateLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateNew() {
		readViewsIntoBill();
		// Builds a monthly repeating bill from the current values, but only if the form is valid.
		if (isValid())  {
			//category
			bill.categoryId = categoryFragment.getCategoryId();

			//data for  recurBill
			TimedItem scheduledItem = bill;
			AbstractItem.Type defaultSelectedType = amountEditFragment.getType();

			RepeatingBillItem item = new RepeatingBillItem(scheduledItem.amount, scheduledItem.owner,
					scheduledItem.currencyId, scheduledItem.categoryId);
			item.type = defaultSelectedType;
			item.note = scheduledItem.note;
			item.notifyDays = scheduledItem.notifyDays;
			item.repeatEvery = 1;
			item.repeat = Repeat.MONTH;
			LocalDateTime scheduledDate = BaseScheduledItem.toLocalDateTime(scheduledItem.billDate);
			// The next slot is the bill date plus one month, for example a bill date in one month
			// gives a slot on the same day of the next month.
			item.slot = DateUtils.toCompactInt(scheduledDate.plusMonths(1));
			// With a due date three days after the bill date, dueInDays becomes 3.
			item.dueInDays = DateUtils.daysBetween(scheduledDate,
					BaseScheduledItem.toLocalDateTime(bill.dueDate));

			item.ref = -1;
			item.ids = bill.ids;

			//launch activity
			Intent intent = new Intent(getHostActivity(), RecurDetailsForBillsActivity.class);
			intent.putExtra("recurrEntity", item);
			// The edited repeating bill comes back under RQ_CHOOSE_BILL and becomes recurBill.
			startActivityForResult(intent, RQ_CHOOSE_BILL);
		}
	}

	@Override
	public void onPickExisting() {
		// The choice comes back under RQ_CREATE_BILL, whose handler sets bill.recurId.
		Intent i = new Intent(getHostActivity(), navigator.getRecurBillConfListClass());
		i.putExtra("lsdjlksflwejflkdsm12", true);
		startActivityForResult(i, RQ_CREATE_BILL);
	}

	@Override
	public Account getAssociatedBill() {
		// The payee typed in the contact field, saved or not, is what the link fragment uses.
		return getContactFragment().getTypedPayee();
	}
}
