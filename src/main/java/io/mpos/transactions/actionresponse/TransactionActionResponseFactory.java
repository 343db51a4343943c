package io.mpos.transactions.actionresponse;

import android.graphics.Bitmap;

import io.mpos.paymentdetails.ApplicationInformation;

public interface TransactionActionResponseFactory {
    /**
     * Builds the answer to a signature request; verified tells whether the signature was
     * accepted.
     */
    TransactionActionResponse createResponseForSignatureAction(Bitmap signature, boolean verified);
    /**
     * The signature is given on the paper receipt; verified tells whether it was accepted.
     */
    TransactionActionResponse createResponseForSignatureOnReceiptAction(boolean verified);
    /**
     * passed reports whether the shopper's identification check succeeded.
     */
    TransactionActionResponse createResponseForIdentificationAction(boolean passed);
    /**
     * The argument should be one of the entries offered by the action's application-selection
     * support.
     */
    TransactionActionResponse createResponseForApplicationSelection(ApplicationInformation application);
}
