/*
 * Sets up StrictMode logging, crash reporting and analytics, then builds a RoboGuice injector
 * whose base module overrides the defaults, injects this object's fields and starts bill and
 * widget background work. After that it applies the language and night-mode theme and registers
 * itself as a listener on the data observer and the widget settings component. Bill, account and
 * transaction changes, and reload requests, become intents to the widget updater service that
 * carry the event ordinal or -1. The static instance and getInjector let code holding any Context
 * reach the injector.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.vj.app.contract.DataChangeObserver;
import com.vj.cats.ui.widget.WidgetBillsOverview;
import com.vj.money.ux.widget.MoneyWidgetUpdaterService;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import javax.inject.Inject;

import roboguice.RoboGuice;
import roboguice.inject.ContextScopedRoboInjector;
import roboguice.inject.RoboInjector;

public class BillsApplication extends Application implements DataChangeListener, DataChangeObserver.Listener {

	public Locale locale;

	/**
	 * Assigned in onCreate after injection and service startup; getInjector falls back to it when
	 * the Context does not resolve to this application.
	 */
	public static BillsApplication instance;
	
	@Inject public AppManifest settingsProvider;
	@Inject public AppComponent2 widgetSettings;
	@Inject public DataChangeObserver dataObserver;
	@Inject public ValueHolder languageStore;
	public RoboInjector injector;
	public int openCount = 0;
	
	@Override
	public void startReload() {
		// -1 stands for a full reload and cannot clash with an enum ordinal, which is always zero
		// or more.
		broadcastUpdate(-1);
	}

	public Injector createInjector() {
		// Bindings in BaseModule replace the matching bindings of the default RoboGuice module.
		return RoboGuice.getOrCreateBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE,
			Modules.override(RoboGuice.newDefaultRoboModule(this)).with(new BaseModule()));
	}
	
	public int getOpenCount() {
		return openCount;
	}
	
	public Locale getLocale() {
		return this.locale;
	}
	public ValueHolder getLanguageStore() {
		return languageStore;
	}
	
	public void incrementOpenCount() {
		openCount++;
	}

	public void resetOpenCount() {
		openCount = 0;
	}
	public void initServices() {
		// The AppManifest binding must be a MoneyNavigator, or a ClassCastException is thrown.
		MoneyNavigator guiceConfig = (MoneyNavigator) RoboGuice.getInjector(this).getInstance(AppManifest.class);
		// Starts the bills service class supplied by the navigator binding, followed by the widget
		// updater service.
		RoboIntentService.startWork(this, guiceConfig.getSmartBillsServiceClass());
		
		MoneyNavigator menuManager = (MoneyNavigator) guiceConfig;
		RoboIntentService.startWork(this, MoneyWidgetUpdaterService.class);
		// The overview widget is enabled or disabled from the purchase state on every application
		// start.
		updateWidgetState(RoboGuice.getInjector(this).getInstance(AppComponent2.class));	
	}

	@Override
	public final void onCreate() {
		// Both StrictMode policies are installed before super.onCreate so they cover the rest of
		// startup; violations are only logged, never fatal.
		StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder()
				.detectCustomSlowCalls()
				.penaltyLog();
		StrictMode.VmPolicy.Builder vmbuilder = new StrictMode.VmPolicy.Builder()
				.detectLeakedClosableObjects()
				.penaltyLog();
		StrictMode.setThreadPolicy(builder.build());
		StrictMode.setVmPolicy(vmbuilder.build());
		super.onCreate();
		Crashlytics crashlyticsKit = new Crashlytics.Builder().core(
				new CrashlyticsCore.Builder().disabled(false).build())
				.build();
        Fabric.with(this, crashlyticsKit);
		FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

		// Annotation databases are switched off before the injector is built; getInjector does the
		// same before building one.
		RoboGuice.setUseAnnotationDatabases(false);
		Injector rgInj = createInjector();
		injector = new ContextScopedRoboInjector(getApplicationContext(), rgInj);

		// Fields must be injected here, before the listener registration at the end and any
		// broadcastUpdate call, since both use injected fields.
		injector.injectMembers(this);
		initServices();

		// The instance is published only after injection and service startup have finished.
		instance = this;

		this.locale = Locale.getDefault();
		String lang;
		// The language comes from the ValueHolder binding, which must be an AppSettings. The other
		// branch reads the saved language and falls back to "en".
		if(injector != null ) {
			lang = ((AppSettings) injector.getInstance(ValueHolder.class)).getLanguage();
		}else {
			lang = AppUtils.readSavedLanguage(this);
			if(lang == null) {
				lang = "en";
			}
		}
		// The same language goes to both the app resources and amount formatting, so text and
		// numbers match.
		AppUtils.applyLanguage(this, lang);
		AmountUtils.setLanguage(lang);

        final int displayTheme = AppSettings.getDisplayTheme(getApplicationContext());
        // 2 and 1 match AppCompatDelegate's night-on and night-off modes. Any other stored value
        // leaves the default night mode unchanged.
        if (displayTheme == 2) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else if (displayTheme == 1) {
            AppCompatDelegate.setDefaultNightMode(1);
        } 
		((DataChangeNotifier) dataObserver).listeners.add(this);
		((AppComponent2) widgetSettings).listeners.add(this);
	}

	@Override
	public void onDataChanged(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation, Object source, Object arg) {
		// Only these three event types reach the widgets; all others are ignored.
		if(eventType == DataChangeObserver.EventType.BILL || eventType == DataChangeObserver.EventType.ACCOUNT || eventType == DataChangeObserver.EventType.TRANSACTION) {
			// The enum position of the event is sent as the intent extra, so the updater can tell
			// which kind of data changed.
			broadcastUpdate(eventType.ordinal());
		}
	}

	public final void broadcastUpdate(int eventType) {
		// The navigator supplies the updater class, which is used both as the intent target and as
		// the service to start.
		Intent intent = new Intent(this, ((MoneyNavigator) settingsProvider).getWidgetUpdaterClass());
		intent.putExtra("SDFDSFWEsdf", eventType);
		RoboIntentService.startWork(this, ((MoneyNavigator) settingsProvider).getWidgetUpdaterClass(), intent);
	}

	public static Injector getInjector(Context context) {
		BillsApplication app;
		// Resolves the application from the Context itself, then from its application context, and
		// last from the static instance, which stays null until onCreate assigns it.
		if(context instanceof BillsApplication) {
			app = (BillsApplication) context;
		}else if(context.getApplicationContext() instanceof BillsApplication) {
			app = (BillsApplication) context.getApplicationContext();
		} else {
			app = BillsApplication.instance;
		}
		// If onCreate has not built the injector yet, each call builds a new one and does not
		// store it.
		if(app.injector != null) {
			return app.injector;
		}
		RoboGuice.setUseAnnotationDatabases(false);
		Injector rgInj = app.createInjector();
		return new ContextScopedRoboInjector(app, rgInj);
	}

	/*
	 * enables or disables the bills overview widget
	 * based on the purchase status
	 */
	public void updateWidgetState(AppComponent2 purch) {
		ComponentName widgetName = new ComponentName(this, WidgetBillsOverview.class);
		// Free users get the widget component disabled and others get it enabled; DONT_KILL_APP
		// keeps the process running during the change.
		if(((PurchaseManager) purch.purchaseManager).isFree()) {
			getPackageManager().setComponentEnabledSetting(widgetName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		} else {
			getPackageManager().setComponentEnabledSetting(widgetName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}		
	}
}
