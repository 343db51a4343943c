package io.mpos.transactions.actionsupport;

import io.mpos.paymentdetails.ApplicationInformation;

import java.util.List;

/**
 * Supplies, via {@link ApplicationSelectionTransactionActionSupport#getApplications()}, the
 * {@link io.mpos.paymentdetails.ApplicationInformation} entries the user can choose from.
 *
 * Use {@link io.mpos.transactions.actionresponse.TransactionActionResponseFactory#createResponseForApplicationSelection(ApplicationInformation)}
 * to create the response for the selected application.
 */
public interface ApplicationSelectionTransactionActionSupport extends TransactionActionSupport {
    /**
     * Returns the entries offered for selection; the chosen one is passed back through the
     * response factory.
     */
    List<ApplicationInformation> getApplications();
}
