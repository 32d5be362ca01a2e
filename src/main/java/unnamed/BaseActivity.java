/*
 * Base for screens: onCreate enables Crashlytics, applies any saved language and inflates the
 * subclass layout, while helpers commit fragment transactions, lazily make a Handler and restart
 * or leave the app. onCreate casts the injected settings to AppSettings, so injection must be done
 * by then. restartOrFinish either schedules a relaunch through AlarmManager and kills the process,
 * or finishes and relaunches in the same process.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.vj.app.contract.Analytics;
import com.vj.cats.ui.LauncherActivity;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

public abstract class BaseActivity extends BaseAppCompatActivity {
	public Handler handler;
	@Inject public ValueHolder settings;
	@Inject public Analytics analytics;
	public abstract int getLayoutId();

	/**
	 * presetView is never read and only fixes T; the unchecked cast means a type mismatch surfaces
	 * where the result is used.
	 */
	public <T extends View> T findView(int id, T presetView) {
		return (T) findViewById(id);
	}

	public <T extends Fragment> T findFragment(int id, Class<T> fragmentClass) {
		// Class.cast throws ClassCastException for a fragment of another type and passes a missing
		// one through as null.
		return fragmentClass.cast(getSupportFragmentManager().findFragmentById(id));
	}

	public void showRestartDialog(int titleId, int msgId, int okId) {
		AppUtils.showConfirmDialog(this,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						restartOrFinish(BaseActivity.this, true);
					}
				},
				getString(titleId), getString(msgId), getString(okId), null);
	}

	/**
	 * Exceptions here are logged and swallowed, and so are failures of the logging itself. The show
	 * and hide methods below do the same.
	 */
	public void removeFragment(Fragment fragment) {
		try {
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.remove(fragment);
			tx.commit();
		} catch (Exception e) {
			try { Crashlytics.logException(e); } catch (Throwable ee) {}
		}
	}

	public void showFragment(Fragment fragment) {
		try {
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.show(fragment);
			tx.commit();
		} catch (Exception e) {
			try { Crashlytics.logException(e); } catch (Throwable ee) {}
		}
	}

	public void hideFragment(Fragment fragment) {
		try {
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.hide(fragment);
			tx.commit();
		} catch (Exception e) {
			try { Crashlytics.logException(e); } catch (Throwable ee) {}
		}
	}

	public void goHome(){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		// Killing the process right after startActivity leaves the home screen in front; nothing
		// after this line runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Handler getHandler(){
		// Bound on first use to the calling thread's looper, which Looper.myLooper() returns as
		// null on threads without one.
		if (handler == null) handler = new Handler(Looper.myLooper());
		return handler;
	}

	public void restartApp() {
		restartOrFinish(this, true);
	}

	public static void restartOrFinish(Activity activity, boolean closeApp) {
		Intent intent = new Intent(activity, LauncherActivity.class);
		// NEW_TASK with CLEAR_TASK makes the launcher the root of a fresh task, dropping the
		// current back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (closeApp){
			// FLAG_CANCEL_CURRENT replaces any pending intent made with request code 123456, so
			// only the latest relaunch stays scheduled.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
			// The relaunch is set 100 ms ahead on the wall clock; the process is killed right
			// after the home screen starts.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
			Intent killIntent = new Intent(Intent.ACTION_MAIN);
			killIntent.addCategory(Intent.CATEGORY_HOME);
			activity.startActivity(killIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			activity.finish();
			activity.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics.Builder()
				.core(new CrashlyticsCore.Builder().disabled(false).build())
				.build());
		String language = ((AppSettings)settings).getLanguage();
		// Applied before setContentView, so whatever applyLanguage changes is in place when the
		// layout inflates.
		if (language != null) AppUtils.applyLanguage(this, language);
		setContentView(getLayoutId());
	}

	@Override public void overridePendingTransition(int enterAnim, int exitAnim) {
		// transition animations are disabled
	}
}
