/*
 * Concrete options built from either a type or a family, together with a required connection type
 * and a locale.
 */
package io.mpos.shared.accessories;

import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;
import io.mpos.accessories.AccessoryType;

import java.util.Locale;

public class DefaultAccessoryOptions extends AbstractAccessoryOptions {

    public DefaultAccessoryOptions(AccessoryType type, AccessoryConnectionType connectionType, Locale locale) {
        // This constructor leaves mAccessoryFamily null and the family constructor leaves
        // mAccessoryType null, so whichever was not passed stays unset.
        if (type == null) {
            throw new IllegalArgumentException("type must not be null");
        }
        if (connectionType == null) {
            throw new IllegalArgumentException("connectionType must not be null");
        }
        mAccessoryConnectionType = connectionType;
        mAccessoryType = type;
        // Goes through setLocale, so the stored locale is one that LocalizationManager supports.
        setLocale(locale);
    }

    public DefaultAccessoryOptions(AccessoryFamily family, AccessoryConnectionType connectionType, Locale locale) {
        if (family == null) {
            throw new IllegalArgumentException("family must not be null");
        }
        if (connectionType == null) {
            throw new IllegalArgumentException("connectionType must not be null");
        }
        mAccessoryConnectionType = connectionType;
        mAccessoryFamily = family;
        setLocale(locale);
    }
}
