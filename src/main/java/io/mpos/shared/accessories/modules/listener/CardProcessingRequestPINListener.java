/*
 * Callback contract for a PIN request tied to a DefaultTransaction, which every outcome passes
 * back.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.shared.transactions.DefaultTransaction;

// Listener for Request PIN
public interface CardProcessingRequestPINListener {
    /**
     * The PIN comes back as a byte array named pinBlock together with a ksn string; cancel and
     * failure carry neither of these.
     */
    void success(PaymentAccessory paymentAccessory, DefaultTransaction requestedTransaction, byte[] pinBlock, String ksn);
    void cancel(PaymentAccessory paymentAccessory, DefaultTransaction requestedTransaction);
    void failure(PaymentAccessory paymentAccessory, DefaultTransaction requestedTransaction, MposError error);
}
