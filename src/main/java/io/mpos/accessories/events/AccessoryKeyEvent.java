/*
 * Key presses an accessory reports: numeric, OK, cancel, back, or unknown.
 */
package io.mpos.accessories.events;

public enum AccessoryKeyEvent {
    UNKNOWN,
    NUMERIC,
    OK,
    CANCEL,
    BACK
}
