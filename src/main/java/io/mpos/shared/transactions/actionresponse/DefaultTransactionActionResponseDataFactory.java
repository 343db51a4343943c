/*
 * Builds the TransactionActionResponse objects for the customer signature, customer identification
 * and application selection actions, each method wrapping its arguments in one of the response
 * classes of this package.
 */
package io.mpos.shared.transactions.actionresponse;

import android.graphics.Bitmap;

import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionresponse.TransactionActionResponseFactory;

public class DefaultTransactionActionResponseDataFactory implements TransactionActionResponseFactory {

	@Override
	public TransactionActionResponse createResponseForSignatureAction(Bitmap signature, boolean verified) {
		// onReceipt is false here, so a verified response with a null bitmap makes the constructor
		// throw IllegalArgumentException.
		return new TransactionActionCustomerSignatureResponse(signature, verified, false);
	}

	@Override
	public TransactionActionResponse createResponseForSignatureOnReceiptAction(boolean verified) {
		// Passing null together with onReceipt true keeps the constructor from throwing and leaves
		// no stored signature.
		return new TransactionActionCustomerSignatureResponse(null, verified, true);
	}

	@Override
	public TransactionActionResponse createResponseForIdentificationAction(boolean verified) {
		return new TransactionActionCustomerIdentificationResponse(verified);
	}

	@Override
	public TransactionActionResponse createResponseForApplicationSelection(ApplicationInformation applicationInfo) {
		return new TransactionActionApplicationSelectionResponse(applicationInfo);
	}
}
