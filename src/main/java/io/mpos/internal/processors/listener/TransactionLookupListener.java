/*
 * Receives the outcome of a transaction lookup: either the found transaction, or the identifier
 * that was asked for together with the error.
 */
package io.mpos.internal.processors.listener;

import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;

public interface TransactionLookupListener {

    void success(Transaction transaction);

    void failure(String mobileTransactionIdentifier, MposError error);
}
