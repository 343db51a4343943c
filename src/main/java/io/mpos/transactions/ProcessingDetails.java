package io.mpos.transactions;

import java.util.Map;

/**
 * Provides additional information about a transaction.
 */
public interface ProcessingDetails {
    /**
     * The session identifier.
     * @return The session identifier that refers to a series of related transactions.
     */
    public String getSessionIdentifier();

    /**
     * The transaction identifier.
     * @return The processing layers transaction identifier.
     */
    public String getIdentifier();

    /**
     * The timestamp of this transaction.
     * @return The timestamp of this transaction
     */
    public String getTimestamp();

    /**
     * Additional key value pairs that consisted of a String key and an Object as value.
     * @return A map of additional information
     */
    public Map<String, Object> getAdditionalInformation();
}
