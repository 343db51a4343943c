package io.mpos.android.core.obfuscated;

import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryFamily;

// Ordinal lookup tables used by switches over the accessory enums.
public abstract class AccessorySwitchMaps {
    /**
     * Each table maps an enum ordinal to a case number starting at 1; a zero entry means the
     * constant has no case in the switch.
     */
    public static final int[] $SwitchMap$io$mpos$accessories$AccessoryFamily;
    public static final int[] $SwitchMap$io$mpos$accessories$AccessoryConnectionType;

    static {
        // Sized from values() at class load, so constants added later still index in range and map
        // to 0.
        $SwitchMap$io$mpos$accessories$AccessoryConnectionType = new int[AccessoryConnectionType.values().length];
        try {
            // NoSuchFieldError is swallowed so a missing constant only leaves its slot at 0
            // instead of failing class initialisation.
            $SwitchMap$io$mpos$accessories$AccessoryConnectionType[AccessoryConnectionType.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryConnectionType[AccessoryConnectionType.EXTERNAL_ACCESSORY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryConnectionType[AccessoryConnectionType.TCP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryConnectionType[AccessoryConnectionType.INTEGRATED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // Same scheme as the connection-type table: cases numbered 1 to 6 in the order listed
        // below.
        $SwitchMap$io$mpos$accessories$AccessoryFamily = new int[AccessoryFamily.values().length];
        try {
            $SwitchMap$io$mpos$accessories$AccessoryFamily[AccessoryFamily.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryFamily[AccessoryFamily.MOCK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryFamily[AccessoryFamily.MIURA_MPI.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryFamily[AccessoryFamily.VERIFONE_VIPA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryFamily[AccessoryFamily.PAX.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$io$mpos$accessories$AccessoryFamily[AccessoryFamily.PAX_EASYLINK.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
