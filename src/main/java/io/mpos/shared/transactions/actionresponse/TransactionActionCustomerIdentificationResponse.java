/*
 * Carries one mutable flag telling whether the customer's identification was verified, returned as
 * the response to an identification action.
 */
package io.mpos.shared.transactions.actionresponse;

import io.mpos.transactions.actionresponse.TransactionActionResponse;

public class TransactionActionCustomerIdentificationResponse extends TransactionActionResponse {

	private boolean mVerified;
	
	public TransactionActionCustomerIdentificationResponse(boolean verified) {
		mVerified = verified;
	}

	public boolean isVerified() {
		return mVerified;
	}

	public void setVerified(boolean verified) {
		mVerified = verified;
	}
}
