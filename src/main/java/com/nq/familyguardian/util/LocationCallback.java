package com.nq.familyguardian.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.nq.familyguardian.common.NullLogger;

/**
 * Keeps the most accurate fix seen so far in LocationFinder and converts it to coordinate strings.
 */
class LocationCallback implements LocationListener {
    final LocationFinder locationTracker;

    LocationCallback(LocationFinder locator) {
        locationTracker = locator;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A new location update is received
        NullLogger.logDebug("test", "onLocationChanged start");
        NullLogger.logDebug("test", "currentTimeMillis = " + System.currentTimeMillis());
        NullLogger.logDebug("test", "locationTimeMillis = " + location.getTime());

        // Counts callbacks. From maxRetries on, every further callback queues a timeout (6).
        locationTracker.fixCount ++;
        NullLogger.logDebug("test", "mCurrentCallbackTime = " + locationTracker.fixCount);
        // The first fix is compared with itself and takes the else branch.
        if (locationTracker.lastLocation == null) {
            locationTracker.lastLocation = location;
        }
        // A smaller accuracy radius is better. Example: old 50 m, new 20 m: the new fix is
        // adopted. New 80 m, or either fix without an accuracy: the old coordinates stay.
        if (locationTracker.lastLocation.hasAccuracy() && location.hasAccuracy()
                && locationTracker.lastLocation.getAccuracy() > location.getAccuracy()) {
            locationTracker.latitude = String.valueOf(location.getLatitude());
            locationTracker.longitude = String.valueOf(location.getLongitude());
            locationTracker.lastLocation = location;
            NullLogger.logDebug("test", "use new Accuracy location");
            NullLogger.logDebug("test", "lastLocation.getAccuracy()" + locationTracker.lastLocation.getAccuracy());
            NullLogger.logDebug("test", "location.getAccuracy()" + location.getAccuracy());
        } else {
            locationTracker.latitude = String.valueOf(locationTracker.lastLocation.getLatitude());
            locationTracker.longitude = String.valueOf(locationTracker.lastLocation.getLongitude());
            NullLogger.logDebug("test", "use old Accuracy location");
            NullLogger.logDebug("test", "lastLocation.getAccuracy()" + locationTracker.lastLocation.getAccuracy());
            NullLogger.logDebug("test", "location.getAccuracy()" + location.getAccuracy());
        }
        NullLogger.logDebug("test", "lat is" + locationTracker.latitude);
        NullLogger.logDebug("test", "lon is" + locationTracker.longitude);
        // The provider comes from the incoming fix even when the old coordinates are kept. Only a
        // GPS fix sets locating, and nothing here clears it.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            locationTracker.currentType = locationTracker.gpsType;
            locationTracker.locating = true;
        } else {
            locationTracker.currentType = locationTracker.networkType;
        }
        NullLogger.logDebug("test", "onLocationChanged");
        NullLogger.logDebug("test", "getLocationType = " + locationTracker.currentType);
        if (locationTracker.fixCount >= LocationFinder.maxRetries) {
            locationTracker.locateHandler.sendEmptyMessage(6);
            NullLogger.logDebug("test",
                    "超过最大回调次数：" + LocationFinder.maxRetries + ",定位停止");
        }
        NullLogger.logDebug("test", "onLocationChanged end");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
