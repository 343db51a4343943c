package io.mpos.transactions.actionresponse;

import android.graphics.Bitmap;

import io.mpos.paymentdetails.ApplicationInformation;

public interface TransactionActionResponseFactory {
    /**
     * Builds the answer to a signature request; receiptSignature marks whether the signature is
     * for the receipt.
     */
    TransactionActionResponse createResponseForSignatureAction(Bitmap signature, boolean receiptSignature);
    /**
     * printed reports whether a receipt carrying a signature line was printed.
     */
    TransactionActionResponse createResponseForSignatureOnReceiptAction(boolean printed);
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
