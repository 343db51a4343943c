package io.mpos.internal.processors;

import io.mpos.internal.processors.listener.TransactionLookupListener;
import io.mpos.internal.processors.listener.TransactionRegisterListener;
import io.mpos.transactions.TransactionTemplate;

/**
 * The gateway side of transactions.
 */
public interface c {

    /**
     * Creates a transaction on the gateway from the template.
     */
    void registerTransaction(TransactionTemplate template, TransactionRegisterListener listener);

    /**
     * Finds a transaction registered before by its identifier.
     */
    void lookupTransaction(String identifier, TransactionLookupListener listener);
}
