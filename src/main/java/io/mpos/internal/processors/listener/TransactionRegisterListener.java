/*
 * Receives the outcome of registering a transaction: either the created transaction, or the
 * template it was built from together with the error.
 */
package io.mpos.internal.processors.listener;

import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionTemplate;

public interface TransactionRegisterListener {

    void success(Transaction transaction);

    void failure(TransactionTemplate transactionTemplate, MposError error);
}
