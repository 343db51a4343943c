/*
 * Lets callers start a payment and build the charge and refund templates it needs. A payment is
 * started either from a session identifier or from a template made by one of the create methods.
 */
package io.mpos.transactionprovider;

import io.mpos.accessories.AccessoryFamily;
import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionTemplate;

import java.math.BigDecimal;

/**
 * An mPOS-SDK-specific interface providing access to essential transaction actions.
 */
public interface TransactionProvider {

    //region -> Interface
    PaymentProcess startPayment(final String sessionIdentifier, final AccessoryFamily accessoryFamily, final PaymentProcessListener listener);

    /**
     * The template variant requires a PaymentProcessWithRegistrationListener, which adds the
     * onRegistered callback.
     */
    PaymentProcess startPayment(final TransactionTemplate template, final AccessoryFamily accessoryFamily, final PaymentProcessWithRegistrationListener listener);

    /**
     * The result can be passed directly to the template variant of startPayment.
     */
    TransactionTemplate createChargeTransactionTemplate(final BigDecimal amount, final Currency currency, final String subject, final String customIdentifier);

    /**
     * Takes a referenced transaction identifier along with an amount, so the refund is tied to an
     * earlier transaction.
     */
    TransactionTemplate createRefundTransactionTemplate(final String referencedTransactionIdentifier, final BigDecimal amount, final Currency currency, final String subject, final String customIdentifier);
    //endregion
}
