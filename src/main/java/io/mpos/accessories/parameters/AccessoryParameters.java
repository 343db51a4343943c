package io.mpos.accessories.parameters;

import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;

import java.util.Arrays;
import java.util.Locale;

/**
 * Describes an accessory to create: its family and how it is connected, the locale and idle
 * screen text it shows, and whether it keeps its connection alive between uses.
 */
public class AccessoryParameters {

    private final AccessoryFamily mAccessoryFamily;
    private final AccessoryConnectionType mAccessoryConnectionType;
    private final Locale mLocale;
    private final String[] mIdleText;
    private final boolean mKeepAlive;

    /**
     * @param locale   null for the platform's locale
     * @param idleText null for the localized default
     */
    public AccessoryParameters(AccessoryFamily accessoryFamily, AccessoryConnectionType accessoryConnectionType, Locale locale, String[] idleText, boolean keepAlive) {
        mAccessoryFamily = accessoryFamily;
        mAccessoryConnectionType = accessoryConnectionType;
        mLocale = locale;
        // The array is kept as given, not copied, so later changes the caller makes to it show
        // through getIdleText and toString.
        mIdleText = idleText;
        mKeepAlive = keepAlive;
    }

    public AccessoryFamily getAccessoryFamily() {
        return mAccessoryFamily;
    }

    public AccessoryConnectionType getAccessoryConnectionType() {
        return mAccessoryConnectionType;
    }

    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Returns the stored array itself; changing its elements changes these parameters.
     */
    public String[] getIdleText() {
        return mIdleText;
    }

    public boolean isKeepAlive() {
        return mKeepAlive;
    }

    @Override
    public String toString() {
        // Arrays.toString lists the lines, where the array's own toString would print only its
        // identity; a null array prints as null.
        return "AccessoryParameters{" +
                "mAccessoryFamily=" + mAccessoryFamily +
                ", mAccessoryConnectionType=" + mAccessoryConnectionType +
                ", mLocale=" + mLocale +
                ", mIdleText=" + Arrays.toString(mIdleText) +
                ", mKeepAlive=" + mKeepAlive +
                '}';
    }
}
