package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The data hub the screens, services and widgets share: it hands out one DAO of each kind over the
 * app's database helper, knows the selected profile and the purchase state, and tells its
 * listeners to reload when the profile changes.
 */
public abstract class AppComponent2 {

	@Inject
	public Context context;

	@Inject
	public MatrixSource purchaseManager;

	@Inject
	public ValueHolder preferences;

	public final List<DataChangeListener> listeners = new ArrayList<>();

	/**
	 * Licence re-check counter read by the tamper checks; nothing raises it without the licence
	 * code.
	 */
	public int count;

	public BillDao billDao;
	public BudgetDao sessionModule;
	public TransactionDao transactionDao;
	public AccountDao accountDao;
	public InstanceDao currencyDao;
	public AttachmentDao attachmentDao;

	public abstract BillDao createLocalRepository();

	public abstract BudgetDao createRemoteRepository();

	public abstract DatabaseMigration getDatabaseMigration();

	public abstract RepeatTxDao getRepeatTxDao();

	public abstract int getIconRes();

	public abstract boolean isUpgraded();

	public synchronized BillDao getBillDao() {
		if (billDao == null) billDao = createLocalRepository();
		return billDao;
	}

	public synchronized BudgetDao getSessionModule() {
		if (sessionModule == null) sessionModule = createRemoteRepository();
		return sessionModule;
	}

	public synchronized TransactionDao getTransactionDao() {
		if (transactionDao == null) transactionDao = new TransactionDao(context, getDatabaseMigration(), -1L);
		return transactionDao;
	}

	public synchronized AccountDao getAccountDao() {
		if (accountDao == null) accountDao = new AccountDao(context, getDatabaseMigration());
		return accountDao;
	}

	public synchronized InstanceDao getCurrencyDao() {
		if (currencyDao == null) currencyDao = new InstanceDao(context, getDatabaseMigration());
		return currencyDao;
	}

	public synchronized AttachmentDao getAttachmentDao() {
		if (attachmentDao == null) attachmentDao = new AttachmentDao(context, getDatabaseMigration());
		return attachmentDao;
	}

	/**
	 * The selected profile; the DAOs built with no profile of their own follow it too.
	 */
	public long getAccountId() {
		return ((AppSettings) preferences).getSelectedInstanceId();
	}

	public long getDefaultCategoryId() {
		return getSessionModule().getDefaultCategoryId(getAccountId());
	}

	public long getSpecialCategoryId() {
		return getSessionModule().getSpecialCategoryId(getAccountId());
	}

	public int getCount() {
		return count;
	}

	/**
	 * Drops the DAOs handed out so far; the next getter builds fresh ones.
	 */
	public synchronized void clearCache() {
		billDao = null;
		sessionModule = null;
		transactionDao = null;
		accountDao = null;
		currencyDao = null;
		attachmentDao = null;
	}

	/**
	 * Runs the licence re-check, then asks every listener to reload its data.
	 */
	public void reload() {
		rescheduleSync();
		for (DataChangeListener listener : new ArrayList<>(listeners)) {
			listener.startReload();
		}
	}

	public void rescheduleSync() {
	}

	public String getEncodedConfig() {
		return null;
	}
}
