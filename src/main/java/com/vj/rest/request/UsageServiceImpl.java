/*
 * Reports app usage and fetches an app pulse through the UsageAPI service that the Request base
 * provides. Both calls need a registered device, meaning a server id and a local id saved in
 * preferences. When either is missing, a registration is posted with the local id and Build
 * details. On HTTP 201, DeviceCallback saves both ids and, if a listener was given, retries the
 * pulse lookup. Both public entry points return silently when isOnline is false. Failures are
 * logged to Crashlytics, and any error from Crashlytics itself is swallowed.
 */
package com.vj.rest.request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.vj.rest.AppBuild;
import com.vj.rest.AppPulse;
import com.vj.rest.Device;
import com.vj.rest.Usage;
import com.vj.rest.processor.Request;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import unnamed.AppManifest;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import retrofit2.Call;
import retrofit2.Callback;
import androidx.core.content.PermissionChecker;
import retrofit2.Response;
import unnamed.StringUtils;
import unnamed.TextBuilders;
import unnamed.UsageReporter;
import unnamed.ValueHolder;

/**
 * Default Implementation of {@link UsageReporter}
 */
@Singleton
public class UsageServiceImpl extends Request<UsageAPI> implements UsageReporter, Callback<Device> {

    public static final String TAG = "UsageServiceImpl";

    /**
     * Preference key for the server-assigned device id; it is read with a default of -1, so a
     * missing entry counts as unregistered.
     */
    public static final String KEY_DEVICE_ID = "sdfdsfbweoifjdevid2";

    /**
     * Preference key for the local id the server returned at registration; a missing or blank
     * value also counts as unregistered.
     */
    public static final String KEY_DEVICE_LOCAL_ID = "sdfdsfbweoifandroidid2";

    /**
     * Set by field injection, not by the constructor, so getContext and getManifist return null
     * until injection has run.
     */
    @Inject
    public Context context;

    @Inject
    public ValueHolder prefUtil;

    @Inject
    public AppManifest manifist;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public AppManifest getManifist() {
        return manifist;
    }

    /**
     * Passes UsageAPI.class to the Request base, whose getService() produces the calls used below.
     */
    public UsageServiceImpl() {
        super(UsageAPI.class);
    }

    /**
     * Shared by every usage post; it only logs, so sendUsage results never reach a caller.
     */
    public VoidCallback voidCallback = new VoidCallback();

    @SuppressLint("MissingPermission")
    private String getTelephonyId(){
        // Returns the telephony device id, or a new random UUID if READ_PHONE_STATE is not
        // granted, the manager is null or any call throws. The thrown NullPointerExceptions only
        // route those cases into the fallback, and each fallback call yields a different UUID.
        try {
            if (!isAndroidMarshmallowPermissionGranted())
                throw new NullPointerException();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null)
                throw new NullPointerException();
            return manager.getDeviceId();
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    /**
     * Reads version code, version name and package name from this app's own PackageInfo; throws
     * NameNotFoundException if the package manager cannot resolve it.
     */
    private AppBuild getAppBuild() throws PackageManager.NameNotFoundException {
        Context context = getContext();
        PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);

        AppBuild build = new AppBuild();
        build.setvCode(info.versionCode);
        build.setvName(info.versionName);
        build.setBundleId(info.packageName);
        String description = " Created (AppBuild) : " + build;
        return build;
    }

    /**
     * Wraps the caller's info text with the same version fields plus first-install and last-update
     * times in epoch milliseconds, and the device clock as Date.toString text.
     */
    private Usage getUsage(String info) throws PackageManager.NameNotFoundException {
        Context context = getContext();
        PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);

        Usage usage = new Usage(info);

        usage.setvCode(packageinfo.versionCode);
        usage.setvName(packageinfo.versionName);
        usage.setBundleId(packageinfo.packageName);

        usage.setInstalled(packageinfo.firstInstallTime);
        usage.setUpdated(packageinfo.lastUpdateTime);
        usage.setClientTime(new Date().toString());

        String description = " Created (Usage) : " + usage;
        return usage;
    }

    private String queryDeviceId() {

        // Prefers the ANDROID_ID setting.
        String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // With both anchors, find() matches only whole strings built from '0', '#' and the listed
        // token. For example "000000" matches and triggers the telephony fallback, while
        // "a1b2c3d4e5" is kept.
        String regex = "^(0|#|9774d56d682e549c)+$";
        Pattern pattern = Pattern.compile(regex);

        if (androidId == null || androidId.length() < 6 || pattern.matcher(androidId).find()) {
            androidId = getTelephonyId();
        }

        return androidId;
    }

    /**
     * Registration payload: the local id from queryDeviceId plus the android.os.Build hardware and
     * firmware strings.
     */
    private Device getDeviceDetails() {
        Device dev = new Device();

        dev.setLocalId(queryDeviceId());

        dev.setBrand(android.os.Build.BRAND);
        dev.setManufacturer(android.os.Build.MANUFACTURER);
        dev.setDisplay(android.os.Build.DISPLAY);
        dev.setModel(android.os.Build.MODEL);
        dev.setProduct(android.os.Build.PRODUCT);
        dev.setName(android.os.Build.DEVICE);
        dev.setHardware(android.os.Build.HARDWARE);
        dev.setBoard(Build.BOARD);
        dev.setFingerprint(Build.FINGERPRINT);

        return dev;
    }

    /**
     * True below API 23, where permissions are granted at install time, or when READ_PHONE_STATE
     * has been granted at runtime.
     */
    private boolean isAndroidMarshmallowPermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                PermissionChecker.checkSelfPermission(getContext(),
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onFailure(Call<Device> call, Throwable t) {
        // Logging runs inside its own try so that a Crashlytics error cannot escape the Retrofit
        // callback.
        try {
            Crashlytics.logException(t);
        } catch (Throwable e) {
        }
        TextBuilders.newBuilderOf("Error: ").append(t.getMessage()).toString();
    }

    @Override
    public void onResponse(Call<Device> call, Response<Device> response) {
        TextBuilders.newBuilderOf("REsponse: ").append(response.body()).toString();
    }

    /**
     * For example, the default -1 or a stored 0 fails the first test whatever the local id holds.
     */
    private boolean isDeviceRegistered() {
        return getDeviceServerId() > 0
                && StringUtils.isNotBlank(getDeviceLocalId());
    }

    private long getDeviceServerId() {
        return ((AppSettings) prefUtil).getPreferences().getLong(KEY_DEVICE_ID, -1L);
    }

    private String getDeviceLocalId() {
        return ((AppPreferences) prefUtil).getPreferences().getString(KEY_DEVICE_LOCAL_ID, null);
    }

    /**
     * Checked at entry to registerThisDevice; it is set only around the one-second wait there.
     */
    public boolean registerDeviceInprogress = false;

    private void registerThisDevice(final Callback<AppPulse> callbackListener) {
        // While the flag is set, the listener gets onFailure with a null Call and a null
        // Throwable, so listeners must handle both nulls.
        if (registerDeviceInprogress) {
            if (callbackListener != null)
                callbackListener.onFailure(null,null);
            return;
        }
        registerDeviceInprogress = true;
        // Blocks the calling thread for one second before the request is enqueued.
        waitAsecond();
        registerDeviceInprogress = false;
        // DeviceCallback carries the listener so that pulse retrieval can resume after
        // registration.
        getService().registerDevice(getDeviceDetails()).enqueue(new DeviceCallback(callbackListener));
    }

    private void waitAsecond() {
        // Any interruption is ignored and the method returns early.
        try { Thread.sleep(1000L); } catch (Exception e) {}
    }

    /**
     * Handles one registration reply for one pulse listener, or for none when postUsage started
     * the registration.
     */
    public class DeviceCallback implements Callback<Device> {

        public Callback<AppPulse> callbackListener;

        public DeviceCallback(Callback<AppPulse> callbackListener) {
            this.callbackListener = callbackListener;
        }

        @Override
        public void onResponse(Call<Device> call, Response<Device> response) {
            // Only exactly 201 Created counts as success. Any other status, 200 included, is
            // logged, and the listener gets no callback in this branch.
            if (response.raw().code() != HttpURLConnection.HTTP_CREATED) {
                RuntimeException exception = new RuntimeException(response.raw().code() +
                        " Dev Register failed: " + response.errorBody());
                try {
                    Crashlytics.logException(exception);
                } catch (Throwable e) {}
            } else {
                Device dev = response.body();
                // Each apply() updates the in-memory preferences at once, so the retrieveAppPulse
                // call below already sees both ids and goes straight to getAppPulse.
                SharedPreferences.Editor idEditor = ((AppPreferences) prefUtil).getPreferences().edit();
                idEditor.putLong(KEY_DEVICE_ID, dev.getId());
                idEditor.apply();
                SharedPreferences.Editor localIdEditor = ((AppPreferences) prefUtil).getPreferences().edit();
                localIdEditor.putString(KEY_DEVICE_LOCAL_ID, dev.getLocalId());
                localIdEditor.apply();
                if (this.callbackListener != null) {
                    retrieveAppPulse(this.callbackListener);
                }
            }
        }

        @Override
        public void onFailure(Call<Device> call, Throwable t) {
            try {
                Crashlytics.logException(t);
            } catch (Throwable e) {
            }
            TextBuilders.newBuilderOf("Device Register Failure: ").append(t.getMessage()).toString();
            if (this.callbackListener != null)
                this.callbackListener.onFailure(null, t);
        }
    }

    public boolean pulseRetrievalInProgress = false;

    @Override
    public void retrieveAppPulse(final Callback<AppPulse> callbackListener) {
        if (!isOnline())
            return;

        // Same one-second guard pattern as registerThisDevice; here the listener is called without
        // a null check.
        if (pulseRetrievalInProgress) {
            callbackListener.onFailure(null,null);
            return;
        }
        pulseRetrievalInProgress = true;
        waitAsecond();
        pulseRetrievalInProgress = false;

        if (isDeviceRegistered()) {
            try {
                // getAppBuild can throw NameNotFoundException. It is caught below and passed to
                // the listener's onFailure with a null Call.
                getService().getAppPulse(getDeviceServerId(), getDeviceLocalId(), getAppBuild()).enqueue(callbackListener);
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ex) {
                }
                TextBuilders.appendExceptionMessage(e, TextBuilders.newBuilderOf("Error: "));
                if (callbackListener != null)
                    callbackListener.onFailure(null,e);
            }
        } else {
            // On this path the listener only hears back through DeviceCallback, which runs this
            // method again once the ids are stored.
            registerThisDevice(callbackListener);
        }

    }

    @Override
    public void postUsage(String info) {
        if (!isOnline())
            return;
        try {
            if (isDeviceRegistered()) {
                Usage usage = getUsage(info);
                getService().sendUsage(getDeviceServerId(), getDeviceLocalId(), usage).enqueue(voidCallback);
            } else {
                String message = "Ignoring post usages: " + info;
                registerThisDevice(null);
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ex) {
            }
        }
    }
}
