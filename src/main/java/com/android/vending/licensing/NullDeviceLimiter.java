/*
 * Implements DeviceLimiter by returning a fixed value from every isDeviceAllowed call, ignoring
 * the user ID. It can also derive a device identifier and cache it in private shared preferences,
 * so later lookups return the same value. getUsage triggers that lookup and then reads the
 * package's install and update metadata.
 */
package com.android.vending.licensing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.vj.rest.Usage;

import java.util.UUID;
import java.util.regex.Pattern;

import org.joda.time.LocalDateTime;

import unnamed.DateUtils;
import unnamed.StringUtils;

/**
 * An implementation of {@link DeviceLimiter} that performs no device
 * limiting at all.
 */
public class NullDeviceLimiter implements DeviceLimiter {
    public static String URL = StringUtils.decodeBase64("");
    public static final String TAG = "NullDeviceLimiter";
    public static final String PREF_DEVICE_ID = "lvlPrefDeviceId";
    public Context mContext;
    
    public NullDeviceLimiter(Context context){
    	this.mContext = context;
    }

    /**
     * Always reports the device as allowed.
     */
    @Override
    public int isDeviceAllowed(String userId) {
        return 256;
    }
    
    @SuppressLint("MissingPermission")
	private String buildDeviceId(){
    	// The Android ID is replaced when it is null, shorter than eight characters, or matched by
    	// brokenDevices. The replacement is the telephony device ID if that service exists,
    	// otherwise a fresh random UUID.
    	String androidId = Settings.Secure.getString(mContext.getContentResolver(), 
    			android.provider.Settings.Secure.ANDROID_ID);
    	Pattern brokenDevices = Pattern.compile("");
		if(androidId == null || androidId.length() < 8 || brokenDevices.matcher(androidId).find()){
			TelephonyManager telephonyManager = (TelephonyManager)mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return (telephonyManager != null)?telephonyManager.getDeviceId():UUID.randomUUID().toString();
		}
		return androidId;
    }
    
    /**
     * Only the first call builds an ID, and commit writes it synchronously. Each later call, even
     * after a restart, reads the stored value instead of possibly generating a new UUID.
     */
    private String getDeviceId(){
    	String deviceId = getPrefs().getString(PREF_DEVICE_ID, null);
		if(deviceId != null){
			return deviceId;
		}
		deviceId = buildDeviceId();
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(PREF_DEVICE_ID, deviceId);
		editor.commit();
		return deviceId;
    }
    
    /**
     * The application context reaches the same preferences file whichever context the limiter was
     * built with.
     */
    private SharedPreferences getPrefs(){
    	return mContext.getApplicationContext().getSharedPreferences("buchodu", Context.MODE_PRIVATE);
    }
    
    private Usage getUsage(String userEmail) throws PackageManager.NameNotFoundException{
    	// The device ID is persisted before the package lookup, which can throw
    	// NameNotFoundException.
    	getDeviceId();
    	PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName() ,
    			PackageManager.GET_META_DATA);
    	String versionName = info.versionName;
    	String packageName = info.packageName;
    	
    	StringBuilder authStrBuilder = new StringBuilder(userEmail);
    	
		LocalDateTime firstinstalled = DateUtils.fromMillis(info
				.firstInstallTime);
		LocalDateTime lastUpdate = DateUtils.fromMillis(info.lastUpdateTime);
		authStrBuilder.append(", installed: ").append(firstinstalled.toDate());
		authStrBuilder.append(", updated: ").append(lastUpdate.toDate())
				.toString();
		StringBuilder sharedUserStrBuilder = new StringBuilder();
		// Shared-user details are added only when both an ID and a nonzero label are present.
		if (info.sharedUserId != null && info.sharedUserLabel != 0) {
			sharedUserStrBuilder.append(", sharedUserId: ")
					.append(info.sharedUserId).append(", sharedUserLabel")
					.append(info.sharedUserLabel).toString();
		}
		
    	return null;
    }
}
