/*
 * Hosts one bill in a tabbed pager: a detail tab, then, for saved bills, a payments tab and an
 * attachments tab. The bill id comes from notification extras or the item_id extra. It is resolved
 * before the base class is created and refreshed by onNewIntent, which also writes it into each
 * tab's arguments. The pager adapter caches each fragment it builds in a field, and the getters
 * fall back to a lookup by position while that cache is empty. Menu items are shown per tab and
 * per new-or-saved bill, and save or delete finishes the activity with RESULT_OK through
 * refreshListener.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;

import java.util.List;

public class BillDetailFragment2 extends BaseTabActivity  implements ItemTypeListener {
	/**
	 * Set by the pager adapter when it builds tab 2 and null until then, so getAttachmentsFragment
	 * looks the tab up by position instead.
	 */
	public AttachmentFragment attachmentsFragment;
	/**
	 * Set by the adapter when tab 1 is built; isPaidChecked and onNewIntent fall back to a lookup
	 * at position 1 while it is null.
	 */
	public BillPaymentFragment paymentsFragment;
	public BillDetailFragment detailFragment;
	/**
	 * Positive for a saved bill; zero or negative marks a new bill, which gets a single tab and
	 * hides the delete, currency and payments actions.
	 */
	public long billId;
	/**
	 * Kept from onCreateOptionsMenu so onPageSelected can toggle items, which means onPageSelected
	 * needs it set first.
	 */
	public Menu optionsMenu;

	@Override
    public void setupViewPager() {
		super.setupViewPager();
		// Keyed on the item_id extra alone, which is -1 when absent.
		if(getItemIdExtra() < 1) {//NEW BILL
			getTabLayout().setTabGravity(0); // fill
			getTabLayout().setTabMode(1); // fixed
		}
	}
    
    @Override
    public int getToolbarLayoutId() {
        return ViewIds.toolbar;
    }
    
    
    /**
     * Opens BillDetailActivity2 for this bill, passing the id under billId; openTransaction uses
     * the same target and adds a record key.
     */
    public void openPayments() {
		Intent intent = new Intent(this, BillDetailActivity2.class);
		intent.putExtra("billId", this.billId);
		startActivity(intent);
	}

	/**
	 * Returns the cached tab fragment or else looks up position 2; the caller in onActivityResult
	 * checks the result for null.
	 */
	public final AttachmentFragment getAttachmentsFragment() {
		if(this.attachmentsFragment != null) {
			return this.attachmentsFragment;
		}
		return findFragmentAt(AttachmentFragment.class, 2, false);
	}

	public static AttachmentFragment attachmentsFragmentOf(BillDetailFragment2 _This) {
		return _This.getAttachmentsFragment();
	}


	/**
	 * Reads the paid switch on the payments tab; any exception while finding the tab or reading
	 * the switch yields false.
	 */
	public final boolean isPaidChecked() {
		try {
			BillPaymentFragment payFrag = this.paymentsFragment != null ? this.paymentsFragment : (BillPaymentFragment) findFragmentAt(BillPaymentFragment.class, 1, false);
			return payFrag.paidSwitch.isChecked();
		} catch (Exception e) {
			return false;
		}
	}
	
	
    
    public final BillDetailFragment getDetailFragment() {
		if(this.detailFragment != null) {
			return this.detailFragment;
		}
		return findFragmentAt(BillDetailFragment.class, 0);
	}


    
    
	@Override
	public void setPositionAndRestore(final int _ViewpagerPosn) {
		this.viewPagerPosition = _ViewpagerPosn;
		restoreTabPosition();
	}


	@Override
	public int getLayoutId() {
		return R.layout.bill_detail;
	}
	
	
	
	/**
	 * Returns -1 when the extra is absent, which the callers treat as a new bill.
	 */
	public final long getItemIdExtra() {
		return getIntent().getLongExtra("item_id", -1);
	}

	@Override
	public void onActivityResult(final int _RequestCode, final int _ResultCode, final Intent _Data) {
		super.onActivityResult(_RequestCode, _ResultCode, _Data);
		final String message = "onActivityResult: " + _RequestCode;
		// Only RESULT_OK (-1) results are handled; cancelled or failed picks are ignored.
		if(_ResultCode != -1) {
			return;
		}

		// camera (4) or gallery (5) photo result
		if ((_RequestCode == 4)
				|| (_RequestCode == 5)) {
			
			AttachmentFragment attachFrag = getAttachmentsFragment();
			if(attachFrag == null) {
				// The attachments tab is not available yet, so the same result is handed to
				// ActivityResultRunnable2 and posted again after 600 ms.
				getHandler().postDelayed(new ActivityResultRunnable2(this, _RequestCode, _ResultCode, _Data), 600);
			} else {
				attachFrag.onActivityResult(_RequestCode, _ResultCode, _Data);
			}
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Notification extras take priority, and if they are absent or incomplete (-1) the item_id
		// extra is used. This runs before super.onCreate so billId is already set if the base
		// class builds the pager or title during creation.
		this.billId = getBillIdFromIntent(getIntent());
		if (this.billId <= 0) {
			this.billId = getItemIdExtra();
		}

		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			getBillIdFromIntent(getIntent());
		}
		
		// Dismisses the bill's notification using the bill id cut to an int as the notification
		// id, so bill 42 cancels notification 42.
		if(this.billId > 0) {
			((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(Long.valueOf(this.billId).intValue());
		}
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(LayoutRes2.bill_detail, menu);
		
		MenuItem paymentsItem = menu.findItem(ViewIds.menuBillPaymentsTab);
		// For a new bill there is nothing to delete and no payments tab, so both entries are
		// hidden.
		if(this.billId < 1) {//NEW BILL
			menu.findItem(ViewIds.menuBillDelete).setVisible(false);
			paymentsItem.setVisible(false);
		}
		this.optionsMenu = menu;
		
		
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public void onNewIntent(final Intent _Intent) {
		super.onNewIntent(_Intent);
		
		// A notification for a bill that no longer exists shows a toast and closes the screen
		// instead of opening an empty bill.
		this.billId = getBillIdFromIntent(_Intent);
		if(this.billId > 0) {
			BillDao dao = getComponent().getBillDao();
			if(dao.getBill(billId) == null) {
				AppUtils.showToast(this, getString(R.string.bill_not_found), Toast.LENGTH_SHORT);
				finishCancelled();
				return;
			}
		}
		
		if (this.billId <= 0) {
			this.billId = getItemIdExtra();
		}
		
		// Clears the detail fragment's loaded bill and rewrites item_id in all three tab argument
		// bundles so each tab reads the new bill; any failure is logged to Crashlytics and the
		// remaining updates are skipped.
		try {
			getDetailFragment().bill = null;
			getDetailFragment().getArguments().putLong("item_id", this.billId);
			
			BillPaymentFragment payFrag = this.paymentsFragment != null ? this.paymentsFragment : findFragmentAt(BillPaymentFragment.class, 1);
			payFrag.getArguments().putLong("item_id", this.billId);
			
			AttachmentFragment attachFrag = getAttachmentsFragment();
			attachFrag.getArguments().putLong("item_id", this.billId);
			
		} catch (Exception e1) {
			try {
				Crashlytics.logException(e1);
			} catch (Throwable t) {
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Closes the screen as cancelled if the saved bill no longer exists when the activity
		// resumes.
		if(billId > 0) {
			BillDao dao = getComponent().getBillDao();
			if(!dao.existsBill(billId)) {
				finishCancelled();
			}
		}
	}
	
	
	/**
	 * Passed to confirmSave and confirmDelete; once either completes, the activity finishes with
	 * RESULT_OK.
	 */
	public CompletionListener refreshListener = new CompletionListener() {
		@Override
		public void onComplete() {
			finishWithResult(RESULT_OK);
		}
	};
	

	
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		// Handled items return true, and unknown ids go to the superclass.
		try {
			int menuId = menuItem.getItemId();
			if(menuId == ViewIds.menuBillSave) {
				getDetailFragment().confirmSave(refreshListener);
			} else if(menuId == ViewIds.menuBillDelete) {
				getDetailFragment().confirmDelete(refreshListener);
			} else if(menuId == ViewIds.menuBillChangeCurrency) {
				BillDetailFragment detailFrag = getDetailFragment();
				AppUtils.showCurrencyPicker(detailFrag.getHostActivity(), detailFrag.bill.currencyId, detailFrag);
			} else if(menuId == ViewIds.menuBillPaymentsTab) {
				openPayments();
			} else if(menuId == ViewIds.menuBillDate) {
				BillDetailFragment detailFrag = getDetailFragment();
				detailFrag.editBillDate = !detailFrag.editBillDate;
				detailFrag.updateDueDateVisibility();
			} else {
				return super.onOptionsItemSelected(menuItem);
			}
		} catch (Exception e) {
			try {
				// On any failure while handling an item, the attachments tab first broadcasts a
				// BILL update for the current bill; then the error is logged and the screen closes
				// as cancelled.
				if(getViewPager().getCurrentItem() == 2) {//Attachments Tab
					((DataChangeNotifier) this.dataObserver).notifyChange(DataChangeObserver.EventType.BILL,
							DataChangeObserver.Operation.Update, null, getDetailFragment().bill);
				}
			} catch (Exception ex) {
				try {
					Crashlytics.logException(e);
				} catch (Throwable t) {
				}
			}
			try {
				Crashlytics.logException(e);
			} catch (Throwable t) {
			}
			finishCancelled();
		}
		
		return true;
	}
	
	@Override
	public void onPageSelected(final int position) {
		MenuItem saveItem = optionsMenu.findItem(ViewIds.menuBillSave);
		MenuItem deleteItem = optionsMenu.findItem(ViewIds.menuBillDelete);
		MenuItem currencyItem = optionsMenu.findItem(ViewIds.menuBillChangeCurrency);
		MenuItem paymentsItem = optionsMenu.findItem(ViewIds.menuBillPaymentsTab);
		MenuItem dateItem = optionsMenu.findItem(ViewIds.menuBillDate);
		// Tabs 0 and 1 differ only in the date item, while the attachments tab and any other
		// position hide every item. Delete, currency and payments also need a saved bill.
		boolean existingBill = this.billId > 0;
		if (position == 0) {
			saveItem.setVisible(true);
			deleteItem.setVisible(existingBill);
			currencyItem.setVisible(existingBill);
			paymentsItem.setVisible(existingBill);
			dateItem.setVisible(true);
		} else if (position == 1) {
			saveItem.setVisible(true);
			deleteItem.setVisible(existingBill);
			currencyItem.setVisible(existingBill);
			paymentsItem.setVisible(existingBill);
			dateItem.setVisible(false);
		} else {
			saveItem.setVisible(false);
			deleteItem.setVisible(false);
			currencyItem.setVisible(false);
			paymentsItem.setVisible(false);
			dateItem.setVisible(false);
		}
	}
	
	/**
	 * Wraps payment suggestions in a BillPaymentsAdapter, passing _TxTempName through.
	 */
	public final ArrayAdapter<StoredRecord> createSuggestionAdapter(final List<StoredRecord> _Suggestions, final String _TxTempName) {
		final ArrayAdapter<StoredRecord> suggestionAdapter = new BillPaymentsAdapter(this, _Suggestions, _TxTempName);
		return suggestionAdapter;
	}
	
	
	public void openTransaction(final StoredRecord _AutoFillRecord) {
		Intent intent = new Intent(this, BillDetailActivity2.class);
		intent.putExtra("billId", this.billId);
		intent.putExtra("billtxid", _AutoFillRecord.createdAt);
		startActivity(intent);
	}	



	/**
	 * Returns the bill id only when both notifyInstId and notifyId are present, and in that case
	 * also selects that instance in settings. Otherwise, or for a null intent, it returns -1.
	 */
	public final long getBillIdFromIntent(Intent intent) {
		if(intent == null) {
			return -1;
		}
		long instanceId = intent.getLongExtra("notifyInstId", -1);
		long billId2 = intent.getLongExtra("notifyId", -1);
		if(instanceId != -1 && billId2 != -1) {
			ValueHolder holder = this.settings;
			if(holder != null) {
				((AppSettings) holder).setSelectedInstance(instanceId);
			}
			return billId2;
		}
		return -1;
	}
	
	/**
	 * Tab 1 title: the bill_payments string formatted with this bill's payment count.
	 */
	public static String paymentsTitle(BillDetailFragment2 _This) {
		return _This.getString(R.string.bill_payments, _This.getComponent().getBillDao().countPayments(_This.billId));
	}

	@Override
	public FragmentPagerAdapterBase createAdapter() {
		// Tab order is fixed (0 detail, 1 payments, 2 attachments), and the titles show live
		// counts from the DAOs.
		final FragmentPagerAdapterBase adapter = new FragmentPagerAdapterBase(this) {
			@Override
			public CharSequence getPageTitle(final int _Position) {
				if (_Position == 1) {
					return paymentsTitle(BillDetailFragment2.this);
				}
				if(_Position == 2) {
					return getString(R.string.attachment_title_count, getComponent().getAttachmentDao().countFor(AttachmentType.BILL, BillDetailFragment2.this.billId));
				}
				return getString(R.string.title_bill_detail);
			}

			@Override
			public Fragment getItem(int position) {
				// Each fragment built here is stored on the activity, so later getters skip the
				// position lookup.
				if(position == 1) {
					BillPaymentFragment paymentFrag = BillPaymentFragment.newInstance(billId);
					BillDetailFragment2.this.paymentsFragment = paymentFrag;
					return paymentFrag;
				}
				if(position == 2) {
					AttachmentFragment attachFrag = AttachmentFragment.newInstance(AttachmentType.BILL, BillDetailFragment2.this.billId);
					BillDetailFragment2.this.attachmentsFragment = attachFrag;
					return attachFrag;
				}
				
				BillDetailFragment detailFrag = BillDetailFragment.newInstance(billId);
				BillDetailFragment2.this.detailFragment = detailFrag;
				
				return detailFrag;
			}
			
			@Override
			public int getCount() {
				// A new bill only gets the detail tab; a saved bill gets all three.
				if (billId > 0) {
					return 3;
				}
				return 1;
			}
		};
		return adapter;
	}



	@Override
	public int getTitleResId2() {
		// Title by state: new first, then paid if any payment exists, otherwise the stored bDueDt
		// key compared with today's key.
		if(this.billId < 1) {
			return R.string.title_bill_detail_new;
		}
		BillDao dao = getComponent().getBillDao();
		if(dao.countPayments(billId) > 0) {
			return R.string.bill_paid1;
		}
		try {
			Cursor billCur = dao.queryBill(this.billId);
			int dueDt;
			try {
				billCur.moveToFirst();
				dueDt =  billCur.getInt(billCur.getColumnIndexOrThrow("bDueDt"));
			} finally {
				billCur.close();
			}
			// The keys compare as ints: greater than today gives upcoming, less gives overdue, and
			// equal falls through to unpaid.
			int today = DateUtils.todayCompactKey();
			if(dueDt > today) {
				return R.string.bill_upcoming1;
			} 
			if(dueDt < today) {
				return R.string.bill_overdue1;
			}
		} catch (Exception e) {
			// A failed query, for example moveToFirst finding no row so getInt throws, is logged
			// and closes the screen, and unpaid is still returned.
			try {
				Crashlytics.logException(e);
			} catch (Throwable t) {
			}
			finishCancelled();
		}
		return R.string.bill_unpaid1;
	}

	/**
	 * Recolors the screen for the item type reported through ItemTypeListener.
	 */
	@Override
	public void onItemType(AbstractItem.Type type) {
		applyTypeColors(type);
	}
}
