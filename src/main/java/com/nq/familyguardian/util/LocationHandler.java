package com.nq.familyguardian.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nq.familyguardian.R;
import com.nq.familyguardian.PreferenceStore;
import com.nq.familyguardian.common.NullLogger;

/**
 * Handler for processing location messages.
 */
class LocationHandler extends Handler {
    /**
     * Handles message codes 7, 6, 8, 3 and 2 on the given looper, acting on the shared
     * LocationFinder state.
     */
    final LocationFinder locationTracker;

    public LocationHandler(LocationFinder locator, Looper looper) {
        super(looper);
        locationTracker = locator;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7: // start tracking location
                locationTracker.startLocation();
               break;
            case 6: // location timeout
                NullLogger.logDebug("test","定位超时,当前定位方式为：" + locationTracker.currentType);
                // On timeout with both coordinates present, listeners are removed and a street
                // lookup (2) is queued. Otherwise the next location type is tried.
                if (!TextUtils.isEmpty(locationTracker.latitude) && !TextUtils.isEmpty(locationTracker.longitude)) {
                    locationTracker.removeListeners();
                    locationTracker.locateHandler.sendEmptyMessage(2);
                    NullLogger.logDebug("test", " send " + " MSG_TRY_STREET ");
                } else {
                    locationTracker.nextLocationType(locationTracker.currentType);
                    NullLogger.logDebug("test", " start " + " doNextLocationType ");
                }
                break;
            case 8: // resend delayed message
                // Skipped once a GPS fix has set locating. A pending timeout is removed first so
                // it does not fire for the next location type.
                if (!locationTracker.locating) {
                    if (locationTracker.locateHandler.hasMessages(6)) {
                        locationTracker.locateHandler.removeMessages(6);
                    }
                    locationTracker.nextLocationType(locationTracker.currentType);
                }
                break;
            case 3: // report result
                // The first report, with heldReports below 1, runs one more HTTP lookup. The next
                // report delivers the result.
                if (locationTracker.heldReports < 1) {
                    locationTracker.heldReports += 1;
                    locationTracker.getLocationByHttp();
                } else {
                    locationTracker.reporter.onLocationReported(locationTracker.latitude, locationTracker.longitude,
                            locationTracker.context.getString(R.string.pc_unknown_location), locationTracker.currentType,
                            locationTracker.getLocationSmsLink());
                    // Stored as millis:lat:lon::provider, with an empty field between the
                    // longitude and the provider.
                    PreferenceStore.saveLastLocation(locationTracker.context,
                            System.currentTimeMillis() + ":" + locationTracker.latitude + ":" + locationTracker.longitude
                                    + "::" + locationTracker.currentType);
                    locationTracker.saveLastCellAndSsid();
                    locationTracker.stopLocation();
                }
                break;
            case 2: // try street lookup
                locationTracker.getLocationByHttp();
                break;
        }
    }
}
