/*
 * Builds, once when the class is initialized, two int tables indexed by enum ordinal that map each
 * listed AccessoryConnectionType and AccessoryFamily constant to a case number starting at 1, so a
 * switch can read TABLE[value.ordinal()] and branch on that number.
 */
package io.mpos.android.core.obfuscated;

import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;

// Ordinal lookup tables used by switches over the accessory enums.
public abstract class AccessorySwitchMaps {
    /**
     * Sized to AccessoryFamily.values().length; any ordinal not assigned below stays 0, which
     * matches none of the case numbers.
     */
    public static final int[] ACCESSORY_FAMILY;
    public static final int[] ACCESSORY_CONNECTION_TYPE;

    static {
        ACCESSORY_CONNECTION_TYPE = new int[AccessoryConnectionType.values().length];
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError, leaves only its own slot at 0, and does not stop the entries after it.
        try {
            ACCESSORY_CONNECTION_TYPE[AccessoryConnectionType.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_CONNECTION_TYPE[AccessoryConnectionType.EXTERNAL_ACCESSORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_CONNECTION_TYPE[AccessoryConnectionType.TCP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_CONNECTION_TYPE[AccessoryConnectionType.INTEGRATED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        ACCESSORY_FAMILY = new int[AccessoryFamily.values().length];
        try {
            ACCESSORY_FAMILY[AccessoryFamily.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_FAMILY[AccessoryFamily.MOCK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_FAMILY[AccessoryFamily.MIURA_MPI.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_FAMILY[AccessoryFamily.VERIFONE_VIPA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_FAMILY[AccessoryFamily.PAX.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ACCESSORY_FAMILY[AccessoryFamily.PAX_EASYLINK.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
