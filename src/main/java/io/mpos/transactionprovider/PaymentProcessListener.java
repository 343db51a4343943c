/*
 * Callbacks that a payment process uses to report its progress and to ask for input. Each receives
 * the PaymentProcess, so the handler can reply through the matching continueWith method or
 * requestAbort.
 */
package io.mpos.transactionprovider;

import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.transactions.Transaction;

import java.util.List;

/**
 * The listener interface required for callback notifications.
 */
public interface PaymentProcessListener {

    //region -> Interface
    void onCompleted(final PaymentProcess process, final Transaction transaction, final PaymentProcessDetails details);

    /**
     * The details carry the current PaymentProcessDetailsState along with any error and
     * information lines.
     */
    void onStatusChanged(final PaymentProcess process, final Transaction transaction, final PaymentProcessDetails details);

    /**
     * Answered through continueWithCustomerSignature or continueWithCustomerSignatureOnReceipt on
     * the given process.
     */
    void onCustomerSignatureRequired(final PaymentProcess process, final Transaction transaction);

    void onCustomerVerificationRequired(final PaymentProcess process, final Transaction transaction);

    /**
     * Answered by passing one entry of the list to continueWithSelectedApplication.
     */
    void onApplicationSelectionRequired(final PaymentProcess process, final Transaction transaction, final List<ApplicationInformation> applicationInformationList);
    //endregion
}
