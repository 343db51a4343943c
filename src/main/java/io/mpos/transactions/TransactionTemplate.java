package io.mpos.transactions;

import java.math.BigDecimal;

/**
 * Contains the basic information for handling Transaction registration.
 * A {@link TransactionTemplateFactory} can be used to create a TransactionTemplate.
 *
 * @see io.mpos.shared.transactions.DefaultTransactionTemplateFactory
 */
public interface TransactionTemplate {

    /**
     * @return The amount to register.
     */
    public BigDecimal getAmount();

    /**
     * @return The currency.
     */
    public Currency getCurrency();

    /**
     * @return The {@link TransactionType} to register.
     */
    public TransactionType getType();

    /**
     * @return The subject to register.
     */
    public String getSubject();

    /**
     * @return The custom identifier to register.
     */
    public String getCustomIdentifier();

    /**
     * Used for a refund.
     *
     * @return The refers to transaction identifier
     */
    public String getReferencedTransactionIdentifier();
}
