/*
 * Carries the ApplicationInformation chosen in an application selection as a
 * TransactionActionResponse; the value is held as given, may be null, and can be replaced through
 * the setter.
 */
package io.mpos.shared.transactions.actionresponse;

import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.transactions.actionresponse.TransactionActionResponse;

public class TransactionActionApplicationSelectionResponse extends TransactionActionResponse {

    /**
     * Package-private, so classes in this package can read it directly.
     */
    ApplicationInformation mApplicationInformation;

    public TransactionActionApplicationSelectionResponse(ApplicationInformation applicationInformation) {
        mApplicationInformation = applicationInformation;
    }

    public ApplicationInformation getApplicationInformation() {
        return mApplicationInformation;
    }

    public void setApplicationInformation(ApplicationInformation applicationInformation) {
        mApplicationInformation = applicationInformation;
    }
}
