/*
 * Holds the inputs for starting a transaction: amount, currency, type, subject, custom identifier
 * and referenced transaction identifier. Callers reach these values only through getters, though
 * code in the same package can write the package-private fields.
 */
package io.mpos.shared.transactions;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionType;

import java.math.BigDecimal;

public class DefaultTransactionTemplate implements TransactionTemplate {
    /**
     * No setters exist, and any field may be null, including the amount of a reference-only
     * template.
     */
    BigDecimal mAmount;
    Currency mCurrency;
    TransactionType mType;
    String mSubject;
    String mCustomIdentifier;
    String mReferencedTransactionIdentifier;

    /**
     * Only the amount is given; currency, type, subject and both identifiers stay null.
     */
    public DefaultTransactionTemplate(BigDecimal amount) {
        this(amount,null,null,null,null,null);
    }

    public DefaultTransactionTemplate(BigDecimal amount, Currency currency, TransactionType type,
                                      String subject, String customIdentifier, String referencedTransactionIdentifier) {
        mAmount = amount;
        mCurrency = currency;
        mType = type;
        mSubject = subject;
        mCustomIdentifier = customIdentifier;
        mReferencedTransactionIdentifier = referencedTransactionIdentifier;
    }

    @Override
    public BigDecimal getAmount() {
        return mAmount;
    }

    @Override
    public Currency getCurrency() {
        return mCurrency;
    }

    @Override
    public TransactionType getType() {
        return mType;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public String getCustomIdentifier() {
        return mCustomIdentifier;
    }

    @Override
    public String getReferencedTransactionIdentifier() {
        return mReferencedTransactionIdentifier;
    }
}
