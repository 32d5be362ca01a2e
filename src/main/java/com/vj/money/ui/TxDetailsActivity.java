/*
 * Shows a transaction in a tabbed pager: a details tab for every transaction, and an attachments
 * tab only when itemId is positive, that is, when the transaction is saved. The adapter caches
 * each fragment it creates, and the find methods fall back to a pager lookup when the cache is
 * empty. The menu's save and delete actions, and attachment results coming back from other
 * activities, all reach the fragments through these lookups.
 */
package com.vj.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;
import com.vj.moneya.R;

import unnamed.ErrorToaster;
import unnamed.AppComponent2;
import unnamed.AppHolder;
import unnamed.AppUtils;
import unnamed.AttachmentFragment;
import unnamed.BillsReminderTask;
import unnamed.DeleteConfirmListener;
import unnamed.FragmentPagerAdapterBase;
import unnamed.ActivityResultTask;
import unnamed.ItemTypeListener;
import unnamed.PurchaseManager;
import unnamed.CompletionListener;
import unnamed.TxDetailFragment;

/**
 * Activity for displaying Tx details, with a details tab and, for saved
 * txs, an attachments tab.
 */
public class TxDetailsActivity extends AppHolder implements ItemTypeListener {
	/**
	 * Read from the "item_id" extra; values below 1 mean a new transaction, which hides the delete
	 * action and the attachments tab.
	 */
	public long itemId = 0;
	// caches
	public TxDetailFragment detailsFragment;
	public AttachmentFragment attachmentsFragment;

	// cached attachment fragment, or the one found in the pager
	public static AttachmentFragment getAttachmentFragment(TxDetailsActivity activity) {
		AttachmentFragment cached = activity.attachmentsFragment;
		return cached == null ? activity.findFragmentAt(AttachmentFragment.class, 1, false) : cached;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {

			return;
		}

		// attachment results go to the attachment fragment
		if (requestCode == 4
				|| requestCode == 5) {
			AttachmentFragment at = findAttachmentFragment();
			if (at == null) {
				// there are no fragments .. wait and retry
				ActivityResultTask task = new ActivityResultTask(this,
						requestCode, resultCode, data);
				// If the pager has not created the fragment yet, the result is re-delivered after
				// 600 ms through ActivityResultTask.
				getHandler().postDelayed(task, 600);
				return;
			}
			at.onActivityResult(requestCode, resultCode, data);
		}
	}

	public final AttachmentFragment findAttachmentFragment() {
		AttachmentFragment f = null;
		if (this.attachmentsFragment != null) {
			f = this.attachmentsFragment;
		} else {
			// not cached, look it up in the pager
			f = findFragmentAt(AttachmentFragment.class,
					1, false);
		}
		return f;
	}

	public final TxDetailFragment findDetailsFragment() {
		TxDetailFragment f = null;
		if (this.detailsFragment != null) {
			f = this.detailsFragment;
		} else {
			// not cached, look it up in the pager
			f = findFragmentAt(TxDetailFragment.class,
					0);
		}
		return f;
	}

	@Override
	public FragmentPagerAdapterBase createAdapter() {
		return new FragmentPagerAdapterBase(this) {

			@Override
			public Fragment getItem(int position) {

				Fragment result;
				if (position == 1) {

					TxDetailsActivity a = TxDetailsActivity.this;
					a.attachmentsFragment = AttachmentFragment.newInstance(
							AttachmentType.TX, a.itemId);
					result = a.attachmentsFragment;
				} else {

					TxDetailsActivity a = TxDetailsActivity.this;
					a.detailsFragment = TxDetailFragment.newInstance(a.itemId);
					result = a.detailsFragment;
				}
				return result;
			}

			@Override
			public int getCount() {
				int c = 1;
				// Page 1 exists only for saved items, since attachments are stored against the
				// transaction id.
				if (itemId > 0) {

					// we need the att tab only if there
					// is item id
					c++;
				}
				return c;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				if (position == 1) {

					CharSequence title;
					// Counts stored attachments on each title request, so the tab label reads like
					// "Attachments (3)" when three exist.
					int cnt = TxDetailsActivity.this.getComponent()
							.getAttachmentDao().countFor(AttachmentType.TX,
									TxDetailsActivity.this.itemId);
					title = TxDetailsActivity.this.getString(
							R.string.attachment_title_count, cnt);
					return title;
				}
				int resource = itemId < 1 ? R.string.tx_detail_tab_new
						: R.string.tx_detail_tab;
				return TxDetailsActivity.this.getString(resource);
			}
		};
	}

	@Override
	public void setupViewPager() {
		super.setupViewPager();
		getTabLayout().setTabGravity(0);
		getTabLayout().setTabMode(1);
	}

	@Override
	public int getTitleResId2() {

		if (itemId < 1) {
			return R.string.tx_detail_title_new;
		} else {
			return R.string.tx_detail_title_edit;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before super.onCreate so the tab count, titles and menu, which depend on it, see
		// the real id if they are built during that call.
		this.itemId = this.getIntent().getLongExtra("item_id", -1);

		super.onCreate(savedInstanceState);

		// add some setup actions to the basic stuff
		runTask(new BillsReminderTask(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.detail_menu, menu);

		if (this.itemId < 1) {

			MenuItem del = menu.findItem(R.id.menuDeleteDetails);
			del.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.menuSaveDetails) {
			
			// Saving a bill payment transaction on the free tier shows the error toast and does
			// not save.
			if (findDetailsFragment().isBillPaymentTx()
					&& ((PurchaseManager) getComponent().purchaseManager)
							.isFree()) {
				// Bills payment tx on the free version: prompt for upgrade
				ErrorToaster
						.show(this);
			} else {
				findDetailsFragment().attemptSave((CompletionListener) null);
			}
			return true;
		} else if (id == R.id.menuDeleteDetails) {

			TxDetailFragment f = findDetailsFragment();
			// Only a transaction already stored with an id of 1 or more can be deleted; deletion
			// is confirmed first and then handled by DeleteConfirmListener.
			if (f.tx != null && f.tx.id >= 1) {

				DeleteConfirmListener listener = new DeleteConfirmListener(f);
				AppUtils.showConfirmDialog(f.getHostActivity(), listener,
						f.getString(R.string.tx_delete_warn));
			} else {
				AppUtils.showToast(f.getHostActivity(),
						f.getString(R.string.tx_delete_unsaved),
						Toast.LENGTH_SHORT);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getLayoutId() {
		return R.layout.bill_detail;
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void onItemType(AbstractItem.Type itemType) {
		// Called by the details fragment when the item type changes, so the screen colors follow
		// the type.
		updateTypeColors(itemType);
	}
}
