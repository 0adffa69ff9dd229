/*
 * Stores the session and the display settings as typed entries in one private SharedPreferences
 * file, vts_session. Each getter returns a fixed or derived default until its key is written, and
 * each setter writes one key with apply. getInstance builds a new helper on every call, but all
 * helpers open the same file, so a value one helper writes is what another reads.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.coryezdemgps.vts.R;

import java.util.TimeZone;

/**
 * The session: what activation and login store, and the user's display settings.
 */
public class AppHelper
{
	private final Context context;

	private final SharedPreferences prefs;

	public AppHelper(Context context)
	{
		// Only the application context is kept, so a helper built from an activity does not hold
		// on to that activity.
		this.context = context.getApplicationContext();
		this.prefs = context.getSharedPreferences("vts_session", Context.MODE_PRIVATE);
	}

	public static AppHelper getInstance(Context context)
	{
		return new AppHelper(context);
	}

	private String get(String key, String def)
	{
		return prefs.getString(key, def);
	}

	private void put(String key, String value)
	{
		// apply updates the in-memory values at once and writes to disk later, so a read right
		// after a set sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	private void putInt(String key, int value)
	{
		prefs.edit().putInt(key, value).apply();
	}

	private void putBoolean(String key, boolean value)
	{
		prefs.edit().putBoolean(key, value).apply();
	}

	/** The connect-status server; later calls go to the server URL its answer gives. */
	public String getActivationUrl()
	{
		// Falls back to the activation_url string resource until setActivationUrl stores a value.
		return get("activation_url", context.getString(R.string.activation_url));
	}

	public void setActivationUrl(String url)
	{
		put("activation_url", url);
	}

	public String getServerUrl()
	{
		// Empty until a server URL is stored; ApiClient takes an empty value to mean it should
		// call the activation URL instead.
		return get("server_url", "");
	}

	public void setServerUrl(String url)
	{
		put("server_url", url);
	}

	public boolean isActivated()
	{
		return prefs.getBoolean("activated", false);
	}

	public void setActivated(boolean activated)
	{
		putBoolean("activated", activated);
	}

	public String getAppPackageName()
	{
		// Defaults to the package the app runs as.
		return get("package_name", context.getPackageName());
	}

	public void setAppPackageName(String packageName)
	{
		put("package_name", packageName);
	}

	public String getToken()
	{
		return get("token", "");
	}

	public void setToken(String token)
	{
		put("token", token);
	}

	public int getUserId()
	{
		// 0 until an id is stored.
		return prefs.getInt("user_id", 0);
	}

	public void setUserId(int userId)
	{
		putInt("user_id", userId);
	}

	public int getCompanyId()
	{
		return prefs.getInt("company_id", 0);
	}

	public void setCompanyId(int companyId)
	{
		putInt("company_id", companyId);
	}

	public String getTimeZone()
	{
		// While unset, the device's default time zone id is read on each call, so the value
		// follows device changes until one is stored.
		return get("time_zone", TimeZone.getDefault().getID());
	}

	public void setTimeZone(String timeZone)
	{
		put("time_zone", timeZone);
	}

	/** The date pattern, e.g. "dd-MM-yyyy". */
	public String getDateFormat()
	{
		return get("date_format", "dd-MM-yyyy");
	}

	public void setDateFormat(String dateFormat)
	{
		put("date_format", dateFormat);
	}

	/** "12" or "24". */
	public String getTimeFormat()
	{
		return get("time_format", "24");
	}

	public void setTimeFormat(String timeFormat)
	{
		put("time_format", timeFormat);
	}

	/** The time pattern that getTimeFormat selects. */
	public String getTimeFormatPref()
	{
		return AppUtils.getTimeFormat(getTimeFormat());
	}

	public String getPortInfo()
	{
		return get("port_info", "");
	}

	public void setPortInfo(String portInfo)
	{
		put("port_info", portInfo);
	}

	public String getMapTypeJson()
	{
		// Empty until set, in which case MapTypeAdapter shows no types.
		return get("map_types", "");
	}

	public void setMapTypeJson(String json)
	{
		put("map_types", json);
	}

	public int getMapType()
	{
		return prefs.getInt("map_type", 1);
	}

	public void setMapType(int mapType)
	{
		putInt("map_type", mapType);
	}

	public String getGeofenceJson()
	{
		// Defaults to an empty JSON array, so parsing the unset value gives an empty list rather
		// than null.
		return get("geofences", "[]");
	}

	public void setGeofenceJson(String json)
	{
		put("geofences", json);
	}

	public boolean isShowGeofence()
	{
		return prefs.getBoolean("show_geofence", true);
	}

	public void setShowGeofence(boolean show)
	{
		putBoolean("show_geofence", show);
	}

	public int getOverSpeedLimit()
	{
		return prefs.getInt("over_speed", 60);
	}

	public void setOverSpeedLimit(int limit)
	{
		putInt("over_speed", limit);
	}

	/** Minutes a stop must last before playback marks it. */
	public int getStoppageLimit()
	{
		return prefs.getInt("stoppage_limit", 5);
	}

	public void setStoppageLimit(int minutes)
	{
		putInt("stoppage_limit", minutes);
	}

	public boolean isShowBatteryPercentage()
	{
		return prefs.getBoolean("battery_percentage", true);
	}

	public void setShowBatteryPercentage(boolean show)
	{
		putBoolean("battery_percentage", show);
	}

	public boolean isShowBatteryVoltage()
	{
		return prefs.getBoolean("battery_voltage", true);
	}

	public void setShowBatteryVoltage(boolean show)
	{
		putBoolean("battery_voltage", show);
	}

	public boolean isCollectDataEnabled()
	{
		return prefs.getBoolean("collect_data", false);
	}

	/** Comma-separated ids of parked vehicles. */
	public String getParkedVehicleIds()
	{
		return get("parked_vehicles", "");
	}

	public boolean isImmobilizeDisabledForInactive()
	{
		return prefs.getBoolean("immobilize_inactive_off", true);
	}
}
