/*
 * Platform facts about the device and the SDK running on it; the operating system enum has ANDROID
 * as its only value.
 */
package io.mpos.platform;

import java.text.DateFormat;
import java.util.Locale;

public interface DeviceInformation {

    enum OperatingSystem {
        ANDROID
    }

    String getDeviceIdentifier();

    Locale getLocale();

    String getVersion();

    OperatingSystem getOperatingSystem();

    String getManufacturer();

    String getDeviceName();

    DateFormat getISO8601DateFormat();

    SdkInformation getSdkInformation();
}
