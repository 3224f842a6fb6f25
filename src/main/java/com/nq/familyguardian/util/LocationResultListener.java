package com.nq.familyguardian.util;

/**
 * The last argument of onLocationReported carries the link from LocationFinder.getLocationSmsLink.
 */
public interface LocationResultListener {

    /**
     * @param locationType location type.
     */
    void onResult(int locationType);

    /**
     * @param latitude     latitude.
     * @param longitude    longitude.
     * @param locationName 地址名称
     * @param locationType location type
     * @param location     url
     */
    void onLocationReported(String latitude, String longitude, String locationName, int locationType, String location);

}
