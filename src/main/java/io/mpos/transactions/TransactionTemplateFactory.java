package io.mpos.transactions;

import java.math.BigDecimal;

/**
 * Used for creating transaction templates
 */
public interface TransactionTemplateFactory {
    /**
     * @param amount the amount of the transaction. See {@link TransactionTemplate#getAmount()}.
     * @param currency the currency of the transaction. See {@link TransactionTemplate#getCurrency()}.
     * @param type the type of the transaction template. See {@link TransactionTemplate#getType()}.
     * @param subject the subject to register. See {@link TransactionTemplate#getSubject()}.
     * @param customIdentifier the custom identifier to register. See {@link TransactionTemplate#getCustomIdentifier()}.
     */
    public TransactionTemplate createTemplateWithAmount(final BigDecimal amount, final Currency currency, final TransactionType type, final String subject, final String customIdentifier);

    /**
     * @param referencedTransactionIdentifier the referenced transaction identifier. See {@link TransactionTemplate#getReferencedTransactionIdentifier()}.
     * @param type the type of the transaction template. See {@link TransactionTemplate#getType()}.
     * @param subject the subject to register. See {@link TransactionTemplate#getSubject()}.
     * @param customIdentifier the custom identifier to register. See {@link TransactionTemplate#getCustomIdentifier()}.
     */
    public TransactionTemplate createTemplateWithReference(final String referencedTransactionIdentifier, final TransactionType type, final String subject, final String customIdentifier);

    /**
     * Creates a new {@link TransactionTemplate}.
     *
     * @param referencedTransactionIdentifier the referenced transaction identifier. See {@link TransactionTemplate#getReferencedTransactionIdentifier()}.
     * @param amount the amount of the transaction. See {@link TransactionTemplate#getAmount()}.
     * @param currency the currency of the transaction. See {@link TransactionTemplate#getCurrency()}.
     * @param type the type of the transaction template. See {@link TransactionTemplate#getType()}.
     * @param subject the subject to register. See {@link TransactionTemplate#getSubject()}.
     * @param customIdentifier the custom identifier to register. See {@link TransactionTemplate#getCustomIdentifier()}.
     */
    public TransactionTemplate createTemplate(final String referencedTransactionIdentifier, final BigDecimal amount, final Currency currency, final TransactionType type, final String subject, final String customIdentifier);

}
