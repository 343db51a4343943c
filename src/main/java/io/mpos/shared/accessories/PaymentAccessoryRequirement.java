package io.mpos.shared.accessories;

/**
 * Allows a PaymentAccessory device driver to define specific requirements for it's operation which must be met at
 * runtime so that it can function. This is useful for accessories that need special case handling.
 */
public enum PaymentAccessoryRequirement {
    /**
     * The accessory does not require any special handling regarding requirements for it's functioning
     */
    NONE,

    /**
     * The accessory requires the amount to be confirmed on the card reader itself before a payment can take place
     */
    AMOUNT_CONFIRMATION,

    /**
     * The accessory requires that authentication via backend is performed before an update can be performed
     */
    AUTHENTICATE_BEFORE_UPDATE
}
