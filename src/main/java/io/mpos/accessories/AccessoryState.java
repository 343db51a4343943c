/*
 * Activity states of an accessory, from idle to authenticating, updating or busy.
 */
package io.mpos.accessories;

public enum AccessoryState {
    UNKNOWN,
    IDLE,
    AUTHENTICATING,
    UPDATING,
    BUSY
}
