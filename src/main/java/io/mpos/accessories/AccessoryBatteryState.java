/*
 * Battery conditions an accessory can report, with UNKNOWN as the first value.
 */
package io.mpos.accessories;

public enum AccessoryBatteryState {
    UNKNOWN,
    UNPLUGGED,
    CHARGING,
    FULL,
    CRITICAL
}
