/*
 * Formats amounts with their currency, times given as long values, and a text built from a
 * transaction's status details, type, workflow and verification results, using a locale that
 * setLocale can change.
 */
package io.mpos.platform;

import io.mpos.transactions.Currency;
import io.mpos.transactions.TransactionStatusDetailsCodes;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.TransactionVerificationResults;
import io.mpos.transactions.TransactionWorkflowType;

import java.math.BigDecimal;
import java.util.Locale;

public interface SettableLocalizationToolbox {

    String formatAmount(BigDecimal amount, Currency currency);

    String formatDate(long time);

    String formatTimeAndDate(long time);

    String getInformation(TransactionStatusDetailsCodes statusDetails, TransactionType type, TransactionWorkflowType workflow, TransactionVerificationResults verificationResults);

    Locale getLocale();

    void setLocale(Locale locale);
}
