/*
 * Callback contract for running a transaction on a payment accessory. Every method receives the
 * accessory and the requested DefaultTransaction. Some methods add detail to that pair: an
 * application list, error and fallback types, PIN information with messages, or an alternative
 * card type. Only continueAfterIdentification returns a value back to the caller.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.shared.accessories.modules.AbstractCardProcessingModule;
import io.mpos.shared.paymentdetails.MagstripeInformation;
import io.mpos.shared.transactions.DefaultTransaction;

import java.util.List;

//Listener for Start Transaction
public interface CardProcessingStartTransactionListener {
    void approved(PaymentAccessory paymentAccessory, DefaultTransaction requestedTransaction);
    void declined(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction);
    void onlineAuthorization(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction);
    /**
     * Passes the candidate ApplicationInformation list from which an application is to be chosen.
     */
    void appSelection(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction, List<ApplicationInformation> applications);
    void cancel(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction, AbstractCardProcessingModule.CancelReason reason);
    /**
     * Reports an EMV error by its EmvErrorType together with a FallbackStatus; both are nested
     * types of AbstractCardProcessingModule.
     */
    void emvError(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction, AbstractCardProcessingModule.EmvErrorType errorType, AbstractCardProcessingModule.FallbackStatus fallbackStatus);
    void pinUpdate(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction, PinInformation pinInformation, String[] messages);
    /**
     * The boolean result lets the implementer decide whether processing continues after
     * identification, as the method name states.
     */
    boolean continueAfterIdentification(PaymentAccessory paymentAccessory, DefaultTransaction requestedTransaction);
    void identified(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction);
    void failure(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction, MposError error);
    /**
     * Hands over another CardType with its MagstripeInformation, the same pair that card detection
     * reports on success.
     */
    void alternativeCard(PaymentAccessory paymentAccessory,  DefaultTransaction requestedTransaction, AbstractCardProcessingModule.CardType cardType, MagstripeInformation magstripeInformation);
}
