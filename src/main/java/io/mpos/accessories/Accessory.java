/*
 * Describes an accessory's identity, category and connection and battery status, along with the
 * locale and idle screen text it shows.
 */
package io.mpos.accessories;

import java.util.Locale;

public interface Accessory {
    AccessoryCategory getCategory();
    AccessoryDetails getAccessoryDetails();
    AccessoryType getType();
    AccessoryFamily getFamily();

    String[] getIdleScreenText();
    void setLocale(Locale locale);
    Locale getLocale();

    AccessoryConnectionType getConnectionType();
    AccessoryConnectionState getConnectionState();

    AccessoryBatteryState getBatteryState();
    int getBatteryLevel();
}
