/*
 * Options for an accessory: read-only type, family and connection type, plus settable idle screen
 * text, filters and locale.
 */
package io.mpos.accessories;

import java.util.Locale;

public interface AccessoryOptions {
    AccessoryType getType();
    AccessoryFamily getFamily();
    AccessoryConnectionType getConnectionType();

    String[] getIdleScreenText();
    void setIdleScreenText(String[] idleScreenText);

    Object[] getFilters();
    void setFilters(Object[] filters);

    Locale getLocale();
    void setLocale(Locale locale);
}
