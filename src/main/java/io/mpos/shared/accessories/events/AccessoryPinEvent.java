/*
 * Lists the PIN-entry events an accessory may report, plus an UNKNOWN value.
 */
package io.mpos.shared.accessories.events;

public enum AccessoryPinEvent {
    UNKNOWN,
    DIGITS_CHANGED,
    LAST_TRY,
    OK,
    INCORRECT,
    ENTRY_ERROR,
    ENTRY_COMPLETED
}
