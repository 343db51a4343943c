/*
 * Callback pair for continuing a transaction: both outcomes hand back the payment accessory and
 * the Transaction, and failure also carries the MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;

// Listener for continueTransaction
public interface CardProcessingContinueTransactionListener {
    void success(PaymentAccessory paymentAccessory, Transaction transaction);
    void failure(PaymentAccessory paymentAccessory, Transaction transaction, MposError error);
}
