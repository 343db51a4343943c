package io.mpos.internal.workflows.transaction;

import io.mpos.shared.provider.DefaultProvider;

/**
 * The transaction workflow a provider creates.
 */
public abstract class c extends TransactionWorkflow {

    protected c(DefaultProvider provider) {
        super(provider);
    }
}
