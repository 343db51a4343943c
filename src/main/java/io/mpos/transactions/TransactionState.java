package io.mpos.transactions;

/**
 * Defines the current state of a transaction.
 */
public enum TransactionState {

    /**
     * Initial status before any other interaction.
     */
    UNKNOWN,

    /**
     * No transaction is awaiting user interaction.
     */
    IDLE,

    /**
     * The transaction is waiting for a card to be presented to a card reader.
     */
    AWAITING_CARD,

    /**
     * The transaction is waiting for the card to be removed.
     */
    AWAITING_CARD_REMOVAL,

    /**
     * The card could not be reliably identified yet.
     */
    AWAITING_CARD_IDENTIFICATION,

    /**
     * The card offers more than one application and one must be picked before going on.
     */
    AWAITING_APPLICATION_SELECTION,

    /**
     * The amount is waiting to be confirmed before processing continues.
     */
    AWAITING_AMOUNT_CONFIRMATION,
    /**
     * Here the cardholder must enter his PIN using the accessory.
     */
    AWAITING_PIN,

    /**
     * The transaction is waiting to be executed.
     */
    AWAITING_EXECUTION,

    /**
     * The transaction is waiting for an explicit customer signature action
     * to confirm the transaction.
     */
    AWAITING_SIGNATURE,

    /**
     * The transaction is waiting for an explicit customer identification
     * to confirm the transaction.
     */
    AWAITING_IDENTIFICATION,

    /**
     * This is a transient state that only occurs near the end of the transaction flow.
     */
    AWAITING_COMPLETION,

    /**
     * When the transaction has ended it goes to this state.
     */
    ENDED,
}
