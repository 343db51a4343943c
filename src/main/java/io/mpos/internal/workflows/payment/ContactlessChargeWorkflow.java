/*
 * Payment workflow for contactless charges; it only passes true as the base class flag, like the
 * contactless refund workflow.
 */
package io.mpos.internal.workflows.payment;

import io.mpos.internal.workflows.PaymentWorkflow;
import io.mpos.shared.provider.DefaultProvider;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * The payment workflow for a contactless charge.
 */
public class ContactlessChargeWorkflow extends PaymentWorkflow {

    public ContactlessChargeWorkflow(DefaultProvider provider, DefaultTransaction transaction) {
        super(provider, transaction, true);
    }
}
