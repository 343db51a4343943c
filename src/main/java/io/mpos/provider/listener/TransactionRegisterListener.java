/*
 * Outcome of registering a transaction; a failure reports only an MposError, with no Transaction.
 */
package io.mpos.provider.listener;

import io.mpos.errors.MposError;
import io.mpos.transactions.Transaction;

public interface TransactionRegisterListener extends MposListener {

	void onTransactionRegisterSuccess(Transaction registeredTransaction);

	void onTransactionRegisterFailure(MposError mposError);

}
