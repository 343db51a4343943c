package io.mpos.transactions;

/**
 * A code plus two texts: one for display and one aimed at developers.
 */
public interface TransactionStatusDetails {
    /**
     * Get the transaction status details codes
     *
     * @return the {@link TransactionStatusDetailsCodes}
     */
    public TransactionStatusDetailsCodes getCode();

    /**
     * Detailed description of transaction status.
     *
     * @return The description of the transaction status
     */
    public String getDescription();

    /**
     * Further information for developers.
     *
     * @return The developer description of the transaction status
     */
    public String getDeveloperDescription();
}
