/*
 * Base contract for the card-reading side of a payment accessory: finding a card and its removal,
 * starting contact or NFC transactions, continuing them, aborting them and asking for a PIN. Every
 * operation takes a listener, so results arrive through callbacks instead of return values. The
 * nested enums give subclasses and callers a shared vocabulary for card types, EMV errors,
 * fallback permission and cancel reasons.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.shared.accessories.modules.listener.CardProcessingAbortTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingContinueTransactionListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingDetectCardListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingRemoveCardListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingRequestPINListener;
import io.mpos.shared.accessories.modules.listener.CardProcessingStartTransactionListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.transactions.DefaultTransaction;

public abstract class AbstractCardProcessingModule extends AbstractModule {

    public enum CardType {
        UNKNOWN,
        MAGSTRIPE,
        ICC,
        EMV
    }

    public enum EmvErrorType {
        UNKNOWN,
        CARD_NOT_RESPONDING,
        CARD_ICC_ERROR,
        CARD_NOT_SUPPORTED,
        INTERFACE_SWITCH_REQUIRED
    }

    public enum FallbackStatus {
        UNKNOWN,
        ALLOWED,
        NOT_ALLOWED,
    }

    public enum CancelReason {
        UNKNOWN,
        CARD_REMOVED,
        USER_CANCELED,
    }

    public AbstractCardProcessingModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void detectCard(CardProcessingDetectCardListener pListener);

    abstract public void detectCardRemoval(CardProcessingRemoveCardListener pListener);

    /**
     * pRequestedAmount is a boxed Integer, so callers may pass null; what null means is left to
     * each subclass.
     */
    abstract public void startTransaction(DefaultTransaction pTransaction, CardProcessingStartTransactionListener pListener, Integer pRequestedAmount);

    /**
     * Unlike startTransaction, this takes no requested amount.
     */
    abstract public void startNFCTransaction(DefaultTransaction pTransaction, CardProcessingStartTransactionListener pListener);

    abstract public void continueTransactionWithOnlineAuthorization(DefaultTransaction pTransaction, CardProcessingContinueTransactionListener pListener);

    /**
     * Not abstract: a subclass with no application-selection step inherits this empty body, and
     * the listener is then never called.
     */
    public void continueTransactionWithAppSelection(DefaultTransaction pTransaction, ApplicationInformation pApplicationInformation, GenericOperationSuccessFailureListener<PaymentAccessory, DefaultTransaction> pListener) {
        // do nothing in default implementation
    }

    abstract public void abortTransaction(DefaultTransaction pTransaction, CardProcessingAbortTransactionListener pListener);

    abstract public void requestPIN(DefaultTransaction pTransaction, CardProcessingRequestPINListener pListener);

}
