package unnamed;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.rest.request.UsageServiceImpl;

/**
 * Bindings every build of the app shares; an app module fills in the four hooks with its own
 * settings, repositories, services and navigation.
 */
public class BaseModule extends AbstractModule {

	@Override
	protected void configure() {
		// Each key below shares the one @Singleton object behind it, so every injection point
		// sees the same state.
		bind(AppComponent.class).to(SyncScheduler.class);
		bind(AppManifest.class).to(MoneyNavigator.class);
		bind(DependencyHolder.class).to(MoneyNavigator.class);
		bind(MatrixSource.class).to(ProFeatureSettings.class);
		bind(AppSettings.class).to(StartupScreenPreference.class);
		bind(AppPreferences.class).to(StartupScreenPreference.class);
		bind(DataChangeObserver.class).to(DataChangeNotifier.class);
		bind(Analytics.class).to(AnalyticsTracker.class);
		bind(UsageReporter.class).to(UsageServiceImpl.class);

		configureSettings(binder());
		configureRepositories(binder());
		configureServices(binder());
		configureNavigation(binder());
	}

	public void configureSettings(Binder binder) {
	}

	public void configureRepositories(Binder binder) {
	}

	public void configureServices(Binder binder) {
	}

	public void configureNavigation(Binder binder) {
	}
}
