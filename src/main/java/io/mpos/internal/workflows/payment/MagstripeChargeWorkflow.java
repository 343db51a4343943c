/*
 * Payment workflow for magnetic stripe charges; it only passes false as the base class flag, while
 * the contactless workflows pass true.
 */
package io.mpos.internal.workflows.payment;

import io.mpos.internal.workflows.PaymentWorkflow;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a magnetic stripe charge.
 */
public class MagstripeChargeWorkflow extends PaymentWorkflow {

    public MagstripeChargeWorkflow(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, false);
    }
}
