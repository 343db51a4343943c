/*
 * Categories of accessory: either a payment device or an unknown one.
 */
package io.mpos.accessories;

public enum AccessoryCategory {
    UNKNOWN,
    PAYMENT
}
