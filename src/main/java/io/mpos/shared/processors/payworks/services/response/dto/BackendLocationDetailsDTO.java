/*
 * Holds latitude, longitude and horizontal accuracy as strings, so any numeric parsing is left to
 * the caller; each is null when never set.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendLocationDetailsDTO {

    private String mLatitude;
    private String mLongitude;
    private String mHorizontalAccuracy;

    public String getLatitude() { return mLatitude; }
    public void setLatitude(String latitude) { mLatitude = latitude; }
    public String getLongitude() { return mLongitude; }
    public void setLongitude(String longitude) { mLongitude = longitude; }
    public String getHorizontalAccuracy() { return mHorizontalAccuracy; }
    public void setHorizontalAccuracy(String horizontalAccuracy) { mHorizontalAccuracy = horizontalAccuracy; }
}
