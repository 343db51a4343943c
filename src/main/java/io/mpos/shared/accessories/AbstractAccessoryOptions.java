/*
 * Holds the settings that describe a wanted accessory: type or family, connection type, idle
 * screen text, filter values and locale. Subclasses set type and connection type directly, and the
 * rest have public setters. Arrays are stored and returned as the same references, so a caller
 * that changes one after handing it in changes these options too.
 */
package io.mpos.shared.accessories;

import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.AccessoryType;
import io.mpos.internal.localization.LocalizationManager;

import java.util.Arrays;
import java.util.Locale;

public abstract class AbstractAccessoryOptions implements AccessoryOptions {

    protected AccessoryType mAccessoryType;
    protected AccessoryFamily mAccessoryFamily;
    protected AccessoryConnectionType mAccessoryConnectionType;
    protected String[] mIdleScreenText;
    /**
     * Starts as an empty array, so getFilters returns non-null until setFilters is given null.
     */
    protected Object[] mFilters = new Object[0];
    /**
     * Unlike values passed to setLocale, this default is not passed through LocalizationManager.
     */
    protected Locale mLocale = Locale.US;

    @Override
    public AccessoryType getType() {
        return mAccessoryType;
    }

    @Override
    public AccessoryConnectionType getConnectionType() {
        return mAccessoryConnectionType;
    }

    @Override
    public String[] getIdleScreenText() {
        return mIdleScreenText;
    }

    @Override
    public void setIdleScreenText(String[] idleScreenText) {
        mIdleScreenText = idleScreenText;
    }

    @Override
    public Object[] getFilters() {
        return mFilters;
    }

    @Override
    public void setFilters(Object[] filters) {
        mFilters = filters;
    }

    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public void setLocale(Locale locale) {
        // Stores the locale LocalizationManager supports for the argument rather than the argument
        // itself.
        mLocale = LocalizationManager.getInstance().supportedLocale(locale);
    }

    @Override
    public AccessoryFamily getFamily() {
        return mAccessoryFamily;
    }

    public void setFamily(AccessoryFamily accessoryFamily) {
        mAccessoryFamily = accessoryFamily;
    }

    @Override
    public String toString() {
        return "AbstractAccessoryOptions{" +
                "mAccessoryType=" + mAccessoryType +
                ", mAccessoryFamily=" + mAccessoryFamily +
                ", mAccessoryConnectionType=" + mAccessoryConnectionType +
                ", mIdleScreenText=" + Arrays.toString(mIdleScreenText) +
                ", mFilters=" + Arrays.toString(mFilters) +
                ", mLocale=" + mLocale +
                '}';
    }
}
