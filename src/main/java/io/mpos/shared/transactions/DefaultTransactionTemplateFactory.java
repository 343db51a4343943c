/*
 * Builds DefaultTransactionTemplate instances for three cases: a new amount-based transaction with
 * no reference, a transaction described only by a referenced transaction, and a general form that
 * takes both.
 */
package io.mpos.shared.transactions;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionTemplateFactory;
import io.mpos.transactions.TransactionType;

import java.math.BigDecimal;

public class DefaultTransactionTemplateFactory implements TransactionTemplateFactory {
    @Override
    public TransactionTemplate createTemplateWithAmount(BigDecimal amount, Currency currency, TransactionType type, String subject, String customIdentifier) {
        // The referenced transaction identifier is always null in this form.
        return new DefaultTransactionTemplate(amount,currency,type,subject,customIdentifier,null);
    }

    @Override
    public TransactionTemplate createTemplateWithReference(String referencedTransactionIdentifier, TransactionType type, String subject, String customIdentifier) {
        // A reference-only template carries a null amount and Currency.UNKNOWN instead of values
        // from the caller.
        return new DefaultTransactionTemplate(null,Currency.UNKNOWN,type,subject,customIdentifier,referencedTransactionIdentifier);
    }

    @Override
    public TransactionTemplate createTemplate(String referencedTransactionIdentifier, BigDecimal amount, Currency currency, TransactionType type, String subject, String customIdentifier) {
        return new DefaultTransactionTemplate(amount, currency, type,subject,customIdentifier,referencedTransactionIdentifier);
    }
}
