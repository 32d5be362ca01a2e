/*
 * Keeps one AppPulse object in memory, in a serialized file under the app's files directory, and
 * in sync with the server. getAppPulse tries memory, then the file, and only then starts a fetch
 * without waiting for it. fetchAppPulse first deletes the file if the installed version name
 * changed, then calls the API only when a network is connected. PulseCallback handles the reply:
 * it updates the shared pulse field, rewrites the file, clears two preference entries when the
 * server asks, and then forwards to the caller's callback. Read, write and fetch failures are
 * logged to Crashlytics instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.rest.AppPulse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the AppPulse in a file and fetches it from the server when needed.
 */
@Singleton
public final class AppPulseCache {

	/**
	 * Injected collaborators. This class never sets them, so every method assumes injection has
	 * run before its first call.
	 */
	public @Inject UsageReporter api;
	public @Inject ValueHolder prefs;
	public @Inject Context context;
    public @Inject Analytics analytics;

    /**
     * In-memory copy shared by getAppPulse and PulseCallback.onResponse. It stays null until a
     * file read or a successful fetch fills it.
     */
    public AppPulse pulse = null;

	public AppPulse getAppPulse() {
		if (pulse == null) {
			// A memory miss falls back to the file. A fetch starts only when the file is missing
			// or unreadable.
			pulse = readPulseFile();
			if (pulse == null) {// ok dont wait.
				// The fetch has no callback and does not block, so this call can still return
				// null. A later call sees the field once onResponse has set it.
				fetchAppPulse(null);
			}
		}
		return pulse;
	}

	/**
	 * read the file and return the data.
	 * 
	 * @return null if not could not be read.
	 */
	public AppPulse readPulseFile() {
		AppPulse p = null;
		File file = getPulseFile();
		if (!file.exists()) {
			return null;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		// Any open, read or cast failure is logged and leaves p null. Callers therefore get null
		// for a corrupt file as well as for a missing one.
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			p = (AppPulse) ois.readObject();
			
		} catch (Exception e) {
			RuntimeException re = new RuntimeException("Error while getSAP.", e);
			try{ Crashlytics.logException(re); }catch (Throwable t){}					
		}finally{
		    // Each stream is closed in its own try, so a failure closing one does not skip the
		    // other.
		    try {
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e2) {
            }
		    try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
            }
		}
		
		return p;
	}

	public final File getPulseFile() {
		// Fixed name in the app's private files directory. readPulseFile, storePulse and
		// fetchAppPulse all rely on this same path.
		File f = new File(context.getFilesDir(), "google.puls_");
		return f;
	}

	/**
	 * checks for change in version and store it back.
	 * @return true if version has changed.
	 * */
	public boolean checkVersionChanged() {
		boolean versionChanged = false;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			String appVersion = pInfo.versionName;
			// check for updation of version
			String prevVers = prefs.getPreferences().getString("appVersion",
					"");
			// On first run the stored value defaults to an empty string, so any non-empty version
			// name counts as changed and is saved. Example: stored A and installed B gives true
			// once, then false on later calls.
			versionChanged = !appVersion.equals(prevVers);
			if (versionChanged) {
				SharedPreferences.Editor editor = prefs.getPreferences().edit();
				editor.putString("appVersion", appVersion);
				editor.apply();
			}
		} catch (PackageManager.NameNotFoundException e) {
			String msg="apkNotFound: " +e.getMessage();
			try{ Crashlytics.logException(e); }catch (Throwable t){}	
			// The lookup is for the app's own package. On failure the message also goes to the
			// usage API before the exception is thrown; fetchAppPulse catches that exception.
			api.postUsage(msg);
			throw new RuntimeException(msg);
		}
		return versionChanged;
	}

	public void fetchAppPulse(Callback<AppPulse> callback)  {
		try {
			// A version change deletes the file before fetching, so readPulseFile cannot reload
			// data written by the previous version. The in-memory field is left unchanged.
			boolean versionChanged = checkVersionChanged();
			if (versionChanged) {
				File file = getPulseFile();
				if (file.exists()) {
					FileUtil.deleteFile(file);
				}
			}

			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			boolean isConnected = networkInfo != null
					&& networkInfo.isConnected();
			// With no connected network nothing is requested, and the given callback is never
			// called.
			if (isConnected) {
				api.retrieveAppPulse(new PulseCallback(callback));
			}
		} catch (Exception e) {
			// Any failure here, including the exception thrown by checkVersionChanged, is only
			// logged, so callers see no error.
			RuntimeException re = new RuntimeException("Error getApulse().", e);
			try{ Crashlytics.logException(re); }catch (Throwable t){}	
		}
	}

	public final void storePulse(AppPulse p) {
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try{
			File file = getPulseFile();
			// FileOutputStream truncates an existing file, so each call replaces the previously
			// stored pulse.
			fos = new FileOutputStream(file);
			out = new ObjectOutputStream(fos);
			out.writeObject(p);
			out.close();
			fos.close();
		}catch (Exception e) {
			RuntimeException re = new RuntimeException("Error while storing AP.",e);
			try{ Crashlytics.logException(re); }catch (Throwable t){}	
		}finally{
		    // Closing again in finally releases streams opened before a failed write. Errors from
		    // closing are ignored.
		    try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e2) {
            }
		    try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
            }
		}
	}

    /**
     * Wraps the caller's optional callback so that each accepted response updates the cache before
     * it is forwarded.
     */
    public class PulseCallback implements Callback<AppPulse> {
        public Callback<AppPulse> callback;
        public PulseCallback(Callback<AppPulse> callback) {
            this.callback=callback;
        }

        @Override
        public void onFailure(Call<AppPulse> call, Throwable t) {
            // Failures are only forwarded. Nothing is logged and the cache is left untouched.
            if(callback!=null){
                callback.onFailure(call, t);
            }
        }

        @Override
        public void onResponse(Call<AppPulse> call, Response<AppPulse> resp) {
            try {
                int respCode = resp.code();
                // Only 200 and 201 count as success. Any other code ends here without notifying
                // the wrapped callback.
                if (respCode == 200 || respCode == 201) {
                    AppPulse p = resp.body();
                    // Stamps the local receive time in epoch milliseconds before caching, so the
                    // stored copy records when it arrived.
                    p.setServerResponseTime((new Date()).getTime());
                    //cache AppPulse
                    pulse = p;
                    // The field is set before the file is written, so getAppPulse returns the new
                    // value even if storePulse fails.
                    storePulse(p);
                    
                    // When the server asks for re-registration, two stored preference entries are
                    // removed, each with its own apply.
                    if (p.isReRegister()) {
                        SharedPreferences.Editor editor = prefs.getPreferences().edit();
                        editor.remove("sdfdsfbweoifandroidid2");
                        editor.apply();

                        editor = prefs.getPreferences().edit();
                        editor.remove("sdfdsfbweoifjdevid2");
                        editor.apply();
                    }

                    if (callback != null) {
                        callback.onResponse(call, resp);
                    }
                }

            } catch (Exception e) {
                // Any exception while handling the body ends up here. The response's string form
                // goes to Crashlytics, and the exception message goes to analytics when that is
                // injected.
                String msg = "onResponse parsErr: " + resp.toString();
                RuntimeException re = new RuntimeException(msg, e);
                try{ Crashlytics.logException(re); }catch (Throwable t){}	

                Analytics ta = analytics;
                if (null != ta) {
                    msg = "onResp.Err: " + e.getMessage();
                    ta.logError(msg, e);
                }
            }
        }
    }

}
