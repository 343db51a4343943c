/*
 * Lists the states an accessory's encryption can report.
 */
package io.mpos.shared.accessories;

public enum EncryptionDetailsState {
    UNKNOWN,
    NOT_AVAILABLE,
    NOT_INITIALIZED,
    AWAITING_KEYS,
    READY,
    ERROR
}
