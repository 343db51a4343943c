/*
 * Parts of an accessory that an update requirement can cover.
 */
package io.mpos.accessories;

public enum AccessoryUpdateRequirementComponent {
    SOFTWARE,
    CONFIGURATION,
    SECURITY,
    FIRMWARE
}
