package io.mpos.transactions;

/**
 * Information about the location of the device at transaction creation time.
 */
public interface LocationInformation {
    
    /**
     * Retrieves the latitude of the current device position in degrees.
     * 
     * @return The position's latitude.
     */
    double getLatitude();

    /**
     * Sets the latitude of the current device position in degrees.
     * 
     * @param latitude The position's latitude.
     */
    void setLatitude(double latitude);

    /**
     * Retrieves the longitude of the current device position in degrees.
     * 
     * @return The position's longitude.
     */
    double getLongitude();

    /**
     * Sets the longitude of the current device position in degrees.
     * 
     * @param longitude The position's longitude.
     */
    void setLongitude(double longitude);

    /**
     * Retrieves the horizontal accuracy for the current device position in meters. This is a measure
     * for the precision of the geographical position.
     * 
     * @return The position's horizontal accuracy
     */
    double getHorizontalAccuracy();

    /**
     * Sets the horizontal accuracy of the current device position in meters.
     * 
     * @param horizontalAccuracy The positions horizontal accuracy
     */
    void setHorizontalAccuracy(double horizontalAccuracy);
}
