package io.mpos.internal.workflows.payment;

import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a magnetic stripe refund.
 */
public class g extends io.mpos.internal.workflows.b {

    public g(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, false);
    }
}
