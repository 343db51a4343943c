/*
 * Card events an accessory reports: insert, remove, swipe, or unknown.
 */
package io.mpos.accessories.events;

public enum AccessoryCardEvent {
    UNKNOWN,
    INSERTED,
    REMOVED,
    SWIPED
}
