package io.mpos.internal.workflows.payment;

import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a ICC refund.
 */
public class e extends io.mpos.internal.workflows.b {

    public e(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, false);
    }
}
