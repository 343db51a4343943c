/*
 * Collects device facts once, at construction, and serves them through getters. The identifier
 * comes from a UUID already saved in private shared preferences, else the system ANDROID_ID, else
 * a freshly generated random UUID that is saved so later instances reuse it. OS version, locale,
 * manufacturer and product name come from Build and the context configuration.
 */
package io.mpos.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import io.mpos.android.core.obfuscated.AndroidSdkInformation;
import io.mpos.platform.DeviceInformation;
import io.mpos.platform.SdkInformation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class AndroidDeviceInformation implements DeviceInformation {

    private static final String PREFERENCES_UUID_PREFNAME = "uuid_shared_preferences";
    private static final String PREFERENCES_UUID_KEY = "uuid";

    private String deviceIdentifier;
    private String version;
    private OperatingSystem operatingSystem = OperatingSystem.ANDROID;
    private Locale locale;
    private SdkInformation sdkInformation;
    private String manufacturer;
    private String deviceName;

    public AndroidDeviceInformation(Context writingContext) {

        // if no identifier has been stored yet, use the "android id" instead

        SharedPreferences preferences = writingContext.getSharedPreferences(PREFERENCES_UUID_PREFNAME, Context.MODE_PRIVATE);
        deviceIdentifier = preferences.getString(PREFERENCES_UUID_KEY, null);
        if (deviceIdentifier == null) {
            // The ANDROID_ID is never written to preferences, so it is read again on every
            // construction while no UUID is stored.
            deviceIdentifier = Settings.Secure.getString(writingContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // still no deviceIdentifier available => create a uuid and store
        // it in sharedPreferences
        if (deviceIdentifier == null) {
            // commit applies the edit before returning, so the read on the next line gets back the
            // UUID just stored.
            preferences.edit().putString(PREFERENCES_UUID_KEY, UUID.randomUUID().toString()).commit();
            deviceIdentifier = preferences.getString(PREFERENCES_UUID_KEY, null);
        }

        version = android.os.Build.VERSION.RELEASE;
        locale = writingContext.getResources().getConfiguration().locale;

        sdkInformation = new AndroidSdkInformation();
        manufacturer = Build.MANUFACTURER;
        // Build.PRODUCT is the product name, not the end-user model name.
        deviceName = Build.PRODUCT;
    }

    @Override
    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    @NotNull
    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public OperatingSystem getOperatingSystem() {
        return operatingSystem;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public DateFormat getISO8601DateFormat() {
        // A new SimpleDateFormat is returned on each call, so callers never share one, since the
        // class is not thread-safe; it uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    @Override
    public SdkInformation getSdkInformation() {
        return sdkInformation;
    }
}
