package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.shared.transactions.DefaultTransaction;

/**
 * Result of aborting the transaction that runs on the card processing module.
 */
public interface CardProcessingAbortTransactionListener {

    /**
     * Called when the abort went through, with the accessory and the transaction it concerned.
     */
    void success(PaymentAccessory paymentAccessory, DefaultTransaction transaction);

    /**
     * Called when the abort failed; the error gives the reason.
     */
    void failure(PaymentAccessory paymentAccessory, DefaultTransaction transaction, MposError error);
}
