package io.mpos.accessories;

/**
 * NO_UPDATE_AVAILABLE is the only state where no further update action is expected.
 */
public enum AccessoryUpdateRequirementStatus {
    NO_UPDATE_AVAILABLE,
    UPDATE_AVAILABLE_AND_REQUIRED,          // NOTE: An update is required and not all transactions are possible without updating the device.
    UPDATE_AVAILABLE_BUT_IN_GRACE_PERIOD    // NOTE: The minimum version requirement is satisfied but an update is available and the grace period to perform this optional update is still open.
}
