package com.nq.familyguardian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nq.familyguardian.PreferenceStore;
import com.nq.familyguardian.apkxml.CellInfo;
import com.nq.familyguardian.apkxml.CellInfoProvider;
import com.nq.familyguardian.common.NullLogger;
import com.nq.familyguardian.common.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the phone: a GPS fix, else a network fix, else the geolocate server
 * (ServerConfig.geoLocateUrl) asked with the serving cell and Wi-Fi access point. The result goes
 * to the LocationResultListener once; LocationHandler drives the steps on its own thread.
 */
public class LocationFinder {
	/** Fixes taken before the current one is used. */
	static final int maxRetries = 3;
	/** A provider that gave no fix after this long is given up (message 6). */
	static final long TIMEOUT_MS = 60 * 1000;
	/** Wait for a first GPS fix before trying the network provider (message 8). */
	static final long GPS_WAIT_MS = 20 * 1000;

	final int gpsType = 1;
	final int networkType = 2;
	final int httpType = 3;

	final Context context;
	final LocationResultListener reporter;
	final LocationHandler locateHandler;
	private final HandlerThread thread;
	private final LocationManager locationManager;
	private final LocationCallback callback;

	String latitude = "";
	String longitude = "";
	int currentType;
	/** Set by a GPS fix. */
	boolean locating = false;
	/** Reports held back (LocationHandler message 3). */
	int heldReports = 0;
	/** Fixes received (LocationCallback). */
	int fixCount = 0;
	Location lastLocation;

	public LocationFinder(Context context, LocationResultListener reporter) {
		this.context = context.getApplicationContext();
		this.reporter = reporter;
		thread = new HandlerThread("LocationFinder");
		thread.start();
		locateHandler = new LocationHandler(this, thread.getLooper());
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		callback = new LocationCallback(this);
	}

	/** Starts one search; the listener hears the result. */
	public void start() {
		locateHandler.sendEmptyMessage(7);
	}

	private boolean isEnabled(String provider) {
		try {
			return locationManager != null && locationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	/** Listens to one provider, with a timeout (message 6). */
	private void request(String provider, int type) {
		currentType = type;
		reporter.onResult(type);
		try {
			locationManager.requestLocationUpdates(provider, 1000, 0, callback, thread.getLooper());
		} catch (SecurityException e) {
			NullLogger.logDebug("test", "no location permission: " + e.getMessage());
		}
		locateHandler.sendEmptyMessageDelayed(6, TIMEOUT_MS);
	}

	void startLocation() {
		if (isEnabled(LocationManager.GPS_PROVIDER)) {
			request(LocationManager.GPS_PROVIDER, gpsType);
			locateHandler.sendEmptyMessageDelayed(8, GPS_WAIT_MS);
		} else {
			nextLocationType(gpsType);
		}
	}

	/** Gives up the given type: GPS goes on to the network provider, anything else to HTTP. */
	void nextLocationType(int type) {
		removeListeners();
		locateHandler.removeMessages(6);
		locateHandler.removeMessages(8);
		if (type == gpsType && isEnabled(LocationManager.NETWORK_PROVIDER)) {
			request(LocationManager.NETWORK_PROVIDER, networkType);
		} else {
			getLocationByHttp();
		}
	}

	void removeListeners() {
		try {
			locationManager.removeUpdates(callback);
		} catch (Exception e) {
			NullLogger.logDebug("test", "removeUpdates: " + e.getMessage());
		}
	}

	void stopLocation() {
		removeListeners();
		locateHandler.removeCallbacksAndMessages(null);
		thread.quitSafely();
	}

	/**
	 * Without coordinates yet, asks the geolocate server; when it has no answer and the phone is
	 * still in the cell and Wi-Fi of the last fix, that fix is used. Then queues the report (3).
	 */
	void getLocationByHttp() {
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			double[] fix = geolocate();
			if (fix != null) {
				latitude = String.valueOf(fix[0]);
				longitude = String.valueOf(fix[1]);
				currentType = httpType;
			} else if (getCellKey().equals(lastPrefs().getString("last_cell", null))
					&& getSsid().equals(lastPrefs().getString("last_ssid", null))) {
				// last_location is millis:lat:lon::provider
				String[] last = PreferenceStore.getLastLocation(context).split(":");
				if (last.length >= 3 && !TextUtils.isEmpty(last[1])) {
					latitude = last[1];
					longitude = last[2];
					currentType = httpType;
				}
			}
		}
		locateHandler.sendEmptyMessage(3);
	}

	/** A map link for the SMS, "" without coordinates. */
	String getLocationSmsLink() {
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))
			return "";
		return "https://maps.google.com/maps?q=" + latitude + "," + longitude;
	}

	void saveLastCellAndSsid() {
		lastPrefs().edit().putString("last_cell", getCellKey()).putString("last_ssid", getSsid()).commit();
	}

	private SharedPreferences lastPrefs() {
		return PreferenceStore.getDefaultPrefs(context);
	}

	private String getOperator() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		return operator == null ? "" : operator;
	}

	/** mccmnc:lac:cid of the serving cell. */
	private String getCellKey() {
		CellInfo cell = null;
		try {
			cell = new CellInfoProvider().getCellInfo(context);
		} catch (Exception e) {
			NullLogger.logDebug("test", "cell: " + e.getMessage());
		}
		return getOperator() + ":" + (cell == null ? "" : cell.getLac() + ":" + cell.getCid());
	}

	private WifiInfo getWifiInfo() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			return wifi == null ? null : wifi.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	private String getSsid() {
		WifiInfo info = getWifiInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	/**
	 * POSTs {"cellTowers":[{mobileCountryCode, mobileNetworkCode, locationAreaCode, cellId}],
	 * "wifiAccessPoints":[{macAddress}]} and reads {"location":{"lat","lng"}}; null on any failure.
	 */
	private double[] geolocate() {
		HttpURLConnection conn = null;
		try {
			JSONObject request = new JSONObject();
			String operator = getOperator();
			CellInfo cell = new CellInfoProvider().getCellInfo(context);
			if (cell != null && operator.length() >= 5) {
				JSONObject tower = new JSONObject();
				tower.put("mobileCountryCode", Integer.parseInt(operator.substring(0, 3)));
				tower.put("mobileNetworkCode", Integer.parseInt(operator.substring(3)));
				tower.put("locationAreaCode", Integer.parseInt(cell.getLac()));
				tower.put("cellId", Integer.parseInt(cell.getCid()));
				request.put("cellTowers", new JSONArray().put(tower));
			}
			WifiInfo info = getWifiInfo();
			if (info != null && info.getBSSID() != null) {
				request.put("wifiAccessPoints", new JSONArray().put(new JSONObject().put("macAddress", info.getBSSID())));
			}
			conn = (HttpURLConnection) new URL(ServerConfig.geoLocateUrl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			in.close();
			JSONObject location = new JSONObject(bytes.toString("UTF-8")).getJSONObject("location");
			return new double[] { location.getDouble("lat"), location.getDouble("lng") };
		} catch (Exception e) {
			NullLogger.logDebug("test", "geolocate failed: " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
