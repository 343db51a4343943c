package io.mpos.internal.workflows.transaction;

import io.mpos.shared.provider.DefaultProvider;

/**
 * The transaction workflow a provider creates.
 */
public class DefaultTransactionWorkflow extends TransactionWorkflow {

    /**
     * Adds nothing: card detection and abort handling all come from TransactionWorkflow.
     */
    public DefaultTransactionWorkflow(DefaultProvider provider) {
        super(provider);
    }
}
