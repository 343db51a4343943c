package io.mpos.accessories;

/**
 * Identity and versions of an accessory, as it reports them.
 */
public interface AccessoryDetails {

    /**
     * Returned as the accessory reports it; nothing here checks its format.
     */
    String getSerialNumber();

    String getOsVersion();

    String getSoftwareVersion();

    /**
     * The accessory's model.
     */
    String getType();
}
