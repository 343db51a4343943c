package io.mpos.transactionprovider;

import io.mpos.errors.MposError;

/**
 * A meta information holder giving information of an ongoing, or completed processing attempt.
 */
public interface PaymentProcessDetails {

    //region -> Interface
    PaymentProcessDetailsState getState();

    /**
     * Finer-grained than getState; several state details map onto one state.
     */
    PaymentProcessDetailsStateDetails getStateDetails();

    String[] getInformation();

    MposError getError();
    //endregion
}
