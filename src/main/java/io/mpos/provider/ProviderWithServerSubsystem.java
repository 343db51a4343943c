/*
 * Extends Provider with registering a transaction from a template and with a factory for such
 * templates.
 */
package io.mpos.provider;

import io.mpos.transactions.TransactionTemplate;
import io.mpos.transactions.TransactionTemplateFactory;

public interface ProviderWithServerSubsystem extends Provider {
	
	void registerTransactionWithTemplate(TransactionTemplate transactionTemplate);

	TransactionTemplateFactory getTransactionTemplateFactory();
}
