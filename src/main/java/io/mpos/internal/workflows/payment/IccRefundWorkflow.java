/*
 * Payment workflow for ICC refunds; it only passes false as the base class flag, while the
 * contactless workflows pass true.
 */
package io.mpos.internal.workflows.payment;

import io.mpos.internal.workflows.PaymentWorkflow;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a ICC refund.
 */
public class IccRefundWorkflow extends PaymentWorkflow {

    public IccRefundWorkflow(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, false);
    }
}
