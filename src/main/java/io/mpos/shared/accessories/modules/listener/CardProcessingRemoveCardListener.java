/*
 * Callback contract for card removal with three outcomes: success carries only the payment
 * accessory, cancel adds a CancelReason from AbstractCardProcessingModule, and failure adds an
 * MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;

// Listener for Remove Card
public interface CardProcessingRemoveCardListener {
    void success(PaymentAccessory paymentAccessory);

    void cancel(PaymentAccessory paymentAccessory, AbstractCardProcessingModule.CancelReason reason);

    void failure(PaymentAccessory paymentAccessory, MposError error);
}
