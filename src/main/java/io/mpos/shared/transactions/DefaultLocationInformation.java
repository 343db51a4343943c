/*
 * Mutable holder for latitude, longitude and horizontal accuracy. Besides the setters, it can take
 * over another location's values through a merge that ignores coordinates equal to zero.
 */
package io.mpos.shared.transactions;

import io.mpos.transactions.LocationInformation;

public class DefaultLocationInformation implements LocationInformation {
    double mLatitude;
    double mLongitude;
    double mHorizontalAccuracy;

    public DefaultLocationInformation() {}

    /**
     * The argument order is longitude, then latitude, unlike the order of the getters.
     */
    public DefaultLocationInformation(double longitude, double latitude,
            double horizontalAccuracy) {
        mLongitude = longitude;
        mLatitude = latitude;
        mHorizontalAccuracy = horizontalAccuracy;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public double getHorizontalAccuracy() {
        return mHorizontalAccuracy;
    }

    @Override
    public void setHorizontalAccuracy(double accuracy) {
        mHorizontalAccuracy = accuracy;
    }

    /**
     * A latitude or longitude of exactly 0.0 counts as missing, and then all three fields,
     * accuracy included, keep their values; otherwise all three are copied, with no check on
     * accuracy.
     */
    public void mergeWithLocationInformation(LocationInformation locationInformation) {
        if ((locationInformation.getLatitude() == 0.0) || (locationInformation.getLongitude() == 0.0)) {
            return;
        }

        mLatitude = locationInformation.getLatitude();
        mLongitude = locationInformation.getLongitude();
        mHorizontalAccuracy = locationInformation.getHorizontalAccuracy();
    }
}
