package unnamed;

import com.google.inject.Binder;
import com.vj.app.contract.NavigationDrawer;

/**
 * Setup guice bindings for this module
 */
public class AppBindingModule extends BaseModule {

	@Override
	public void configureSettings(Binder injector) {
		injector.bind(ValueHolder.class).to(StartupScreenPreference.class);
	}

	@Override
	public void configureRepositories(Binder binder) {
		binder.bind(ConfigBase.class).to(ProFeatureSettings.class);
		binder.bind(Constants.class).to(ProFeatureSettings.class);
	}

	@Override
	public void configureServices(Binder binder) {

		// SyncScheduler backs both AppState and DataService, and MoneyNavigator backs both
		// ClassRouter and RouterProvider.
		binder.bind(AppState.class).to(SyncScheduler.class);
		binder.bind(ClassRouter.class).to(MoneyNavigator.class);
		binder.bind(DataService.class).to(SyncScheduler.class);
		binder.bind(RouterProvider.class).to(MoneyNavigator.class);

	}

	@Override
	public void configureNavigation(Binder binder) {
		binder.bind(NavigationDrawer.class).to(DrawerStartupNavigator.class);
		// RecurringTxProcessor is bound as both TxProcessor and BaseListener.
		binder.bind(TxProcessor.class).to(RecurringTxProcessor.class);
		binder.bind(BaseListener.class).to(RecurringTxProcessor.class);
	}
}
