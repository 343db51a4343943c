package io.mpos.transactionprovider;

import io.mpos.transactions.Transaction;

/**
 * A special {@link io.mpos.transactionprovider.PaymentProcessListener}
 * only applied in payment process executions where the given parameter type is that of a
 * {@link io.mpos.transactions.TransactionTemplate}.
 * <p>
 * In addition to the inherited methods from {@link PaymentProcessListener},
 * this interface provides an extra callback notification once the transaction is registered.
 */
public interface PaymentProcessWithRegistrationListener extends PaymentProcessListener {

    //region -> Interface
    void onRegistered(final PaymentProcess process, final Transaction transaction);
    //endregion
}
