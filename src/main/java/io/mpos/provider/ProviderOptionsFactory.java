/*
 * Builds ProviderOptions from a mode, a merchant identifier, a secret key and an EnumSet of
 * supported actions.
 */
package io.mpos.provider;

import io.mpos.transactions.TransactionAction;

import java.util.EnumSet;

public interface ProviderOptionsFactory {
	
	ProviderOptions createProviderOptions(ProviderMode providerMode, String merchantIdentifier,
			String merchantSecretKey, EnumSet<TransactionAction> supportedActions);

}
