package io.mpos.internal.workflows.payment;

import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a ICC charge.
 */
public class d extends io.mpos.internal.workflows.b {

    public d(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, false);
    }
}
