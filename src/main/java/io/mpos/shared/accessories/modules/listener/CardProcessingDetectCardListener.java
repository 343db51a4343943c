/*
 * Callback contract for card detection with three outcomes: success gives a CardType and
 * MagstripeInformation, cancel gives a CancelReason, and failure gives an MposError. CardType and
 * CancelReason are nested types of AbstractCardProcessingModule.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.paymentdetails.MagstripeInformation;

// Listener for detectCard
public interface CardProcessingDetectCardListener {
    void success(PaymentAccessory paymentAccessory, AbstractCardProcessingModule.CardType cardType, MagstripeInformation information);
    void cancel(PaymentAccessory paymentAccessory, AbstractCardProcessingModule.CancelReason reason);
    void failure(PaymentAccessory paymentAccessory, MposError error);
}
