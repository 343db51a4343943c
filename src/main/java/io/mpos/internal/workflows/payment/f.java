package io.mpos.internal.workflows.payment;

import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a magnetic stripe charge.
 */
public class f extends io.mpos.internal.workflows.b {

    public f(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, false);
    }
}
