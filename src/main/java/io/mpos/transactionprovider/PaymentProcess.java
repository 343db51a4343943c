package io.mpos.transactionprovider;

import android.graphics.Bitmap;

import io.mpos.accessories.Accessory;
import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.receipts.ReceiptFactory;

/**
 * Representing a payment process instance, that interfaces with the underlying mPOS-SDK.
 */
public interface PaymentProcess {

    //region -> Interact with Process
    void continueWithCustomerSignatureOnReceipt(final boolean approved);

    /**
     * The boolean tells whether the captured signature was approved.
     */
    void continueWithCustomerSignature(final Bitmap signature, final boolean approved);

    void continueWithCustomerIdentityVerified(final boolean verified);

    void continueWithSelectedApplication(ApplicationInformation selectedApplication);

    /**
     * Returns whether the abort request was accepted.
     */
    boolean requestAbort();
    //endregion

    //region -> Meta Data
    Transaction getTransaction();

    PaymentProcessDetails getDetails();

    Accessory getAccessory();

    ReceiptFactory getReceiptFactory();
    //endregion
}
