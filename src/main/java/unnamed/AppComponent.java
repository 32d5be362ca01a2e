/*
 * Supplies the app's data-access objects. The shared DatabaseMigration and RepeatTxDao are created
 * on first request and reused after that. The local and remote repository factories each build a
 * new DAO over that same migration object. Bill-feature access is read from the purchase manager.
 */
package unnamed;

import com.vj.moneya.R;

import javax.inject.Singleton;

@Singleton
public class AppComponent extends AppComponent2 {

    public RepeatTxDao repeatTxDao;
	public DatabaseMigration databaseMigration;

	@Override
	public BillDao createLocalRepository() {
		return new CategoryTxLinks(context, getDatabaseMigration());
	}


    @Override
	public BudgetDao createRemoteRepository() {
		return new BudgetDao(context, getDatabaseMigration());
	}

	public synchronized RepeatTxDao getRepeatTxDao() {
		if (repeatTxDao == null) repeatTxDao = new RepeatTxDao(context, getDatabaseMigration());
		return repeatTxDao;
	}

	public boolean isUpgraded() {
		// Requires the inherited purchaseManager to be a ProFeatureSettings, or the cast throws
		// ClassCastException.
		return ((ProFeatureSettings) purchaseManager).isBillsEnabled();
	}

	@Override
	public synchronized BudgetDao getSessionModule() {
		return super.getSessionModule();
	}

	@Override
	public int getIconRes() {
		return R.drawable.ic_vector_launcher2;
	}

	@Override
	public DatabaseMigration getDatabaseMigration() {
		if (databaseMigration == null) databaseMigration = new DatabaseMigration(context);
		return databaseMigration;
	}

	@Override
	public synchronized CategoryTxLinks getBillDao() {
		return (CategoryTxLinks)super.getBillDao();
	}
}
