/*
 * Runs startup work as a background task. ensureDefaultInstance first makes sure a data instance
 * exists or repairs a bad selection. Then the purchase state is polled until ready, subcategories
 * are forced on and BillScreen state is reset. Any exception inside doInBackground is sent to
 * Crashlytics and swallowed, so it still returns null and onSuccess can fire the optional
 * callback. onException logs the failure and rethrows it wrapped in a RuntimeException.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Injector;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.cats.db.setup.Currency;

import roboguice.RoboGuice;

public class AppInitializer extends BackgroundTask
{
    public CompletionListener callback;

	public AppInitializer(Context context, CompletionListener callback)
	{
		super(context);
        this.callback = callback;
	}

	//<editor-fold defaultstate="collapsed" desc="BackgroundTask overrides">
	@Override
    public Object doInBackground() throws Exception
    {
		try
        {
			ensureDefaultInstance();
			Injector injector = RoboGuice.getInjector(this.context.getApplicationContext());
			PurchaseManager appConfig = (PurchaseManager) injector.getInstance(MatrixSource.class);
			appConfig.hasPro();
            //wait until the purchase state is ready, giving up after a few tries
            int counter = 0;
            // Leaves as soon as the config is loaded or the inventory is ready. Otherwise it
            // sleeps 150 ms per pass and breaks once counter exceeds 10, so there are at most 12
            // sleeps (about 1.8 s).
            while(!(appConfig.isLoaded() || appConfig.getInventory().isReady()))
            {
                try //wait a while before checking for readiness
                {
                    Thread.sleep(150);
                }
                catch (Exception e) {}
                if(counter > 10) { break; }
                counter += 1;
            }
			AppSettings settings = (AppSettings) injector.getInstance(ValueHolder.class);
			boolean enabledSc = settings.isSubcategoriesEnabled();
			// Writes the preference directly whenever subcategories are off; a failure here is
			// ignored so the remaining startup steps still run.
			if(!enabledSc)
			{
				try
				{
					Context c = settings.context;
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
					editor.putBoolean(c.getString(R.string.prefKeyEnableSubcategories), true);
					editor.apply();
				}
				catch (Exception e) {}
			}
			BillScreen.reset();
        }
        catch (Exception e)
		{
            try {
                Crashlytics.logException(e);
            } catch (Throwable t){}
		}
        return null;
    }

    public final void ensureDefaultInstance() throws InterruptedException
	{
		AppComponent2 ponent = RoboGuice.getInjector(getContext()).getInstance(AppComponent2.class);
		// When any instance exists, nothing is created. The selected id is only checked by looking
		// up its name, and a lookup that throws counts as an invalid selection.
		if(ponent.getCurrencyDao().getInstanceCount() > 0)
		{
			AppSettings config = (AppSettings) RoboGuice.getInjector(getContext()).getInstance(ValueHolder.class);
			long instanceId = config.getSelectedInstanceId();
			try //the selected instance may be invalid
			{
				ponent.getCurrencyDao().getInstanceName(instanceId);
			}
			catch (Exception e)
			{
				// The id is read back after the reset to log what the settings now resolve it to.
				config.setSelectedInstance(-1L); //reset
				long newInstanceId = config.getSelectedInstanceId();
				AppUtils.logEvent(getContext(), "AppInitializer changed instance "
				+"from " +instanceId+ ", to: "+newInstanceId, false);
			}
			return;
		}
		// No instance yet, so the first one is created with the default currency's id, falling
		// back to the USD id when the lookup returns less than 1.
		String instName = getContext().getString(R.string.home_data_inst_name);
		Currency defCurr = AppUtils.getDefaultCurrency();
		long currencyId = ponent.getCurrencyDao().getCurrencyId(defCurr.getCode());
		if(currencyId < 1L)
		{
			AppUtils.logEvent(ponent.context, "createInstance.invalidCurr: "
			+currencyId, true);
			currencyId = Currency.USD.currId;
		}
		ponent.getCurrencyDao().insertInstance(instName, currencyId, Boolean.TRUE);
	}

	@Override
	public void onException(Exception exception) throws RuntimeException
	{
		super.onException(exception);
        try {
            Crashlytics.logException(exception);
        } catch (Throwable t){}
		// A Crashlytics failure is ignored so it cannot replace the exception being rethrown.
		throw new RuntimeException(TextBuilders.newBuilderOf("AppInitializer failed: ")
		.append(exception.getMessage()).toString(), exception);
	}

	@Override
	public void onSuccess(Object data) throws Exception {
        if(callback != null) {
            callback.onComplete();
        }
    }
	//</editor-fold>
}
