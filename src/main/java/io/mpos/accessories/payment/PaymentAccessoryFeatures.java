/*
 * Capabilities a payment accessory can advertise, returned as an EnumSet by PaymentAccessory.
 */
package io.mpos.accessories.payment;

public enum PaymentAccessoryFeatures {
    NONE,
    MAGNETIC_STRIPE,
    ICC,
    NFC,
    EMV_KERNEL,
    SRED_ENCRYPTION,
    PIN_ENCRYPTION,
    KEYPAD,
    DISPLAY,
    ONLINE_TRANSACTIONS,
    OFFLINE_TRANSACTIONS,
    OFFLINE_PIN
}
