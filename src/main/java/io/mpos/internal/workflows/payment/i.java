package io.mpos.internal.workflows.payment;

import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a contactless refund.
 */
public class i extends io.mpos.internal.workflows.b {

    public i(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, true);
    }
}
