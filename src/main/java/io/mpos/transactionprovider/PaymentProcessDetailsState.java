package io.mpos.transactionprovider;

/**
 * The entirety of payment process possible state to be passed to the {@link PaymentProcessListener}
 * instance.
 */
public enum PaymentProcessDetailsState {

    /**
     * Order follows the usual run from creation through to a terminal COMPLETED or FAILED.
     */
    CREATED,
    CONNECTING_TO_ACCESSORY,
    INITIALIZING_TRANSACTION,
    WAITING_FOR_CARD_PRESENTATION,
    WAITING_FOR_CARD_REMOVAL,
    PROCESSING,
    COMPLETED,
    FAILED
}
