/*
 * Binds each app-level interface to its concrete class through Guice, one group per configure hook
 * of BaseModule: settings, repositories, background services and navigation.
 */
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
		binder.bind(Constants.class).to(ProFeatureSettings.class);
	}

	@Override
	public void configureServices(Binder binder) {

		binder.bind(AppComponent2.class).to(SyncScheduler.class);

	}

	@Override
	public void configureNavigation(Binder binder) {
		binder.bind(NavigationDrawer.class).to(DrawerStartupNavigator.class);
		// The navigation hook also carries the listener binding, so both are configured together.
		binder.bind(BaseListener.class).to(RecurringTxProcessor.class);
	}
}
