/*
 * Read-only view of a provider's mode, supported actions and merchant credentials; it declares no
 * setters.
 */
package io.mpos.provider;

import io.mpos.transactions.TransactionAction;

import java.util.EnumSet;

public interface ProviderOptions {

    ProviderMode getProviderMode();

    EnumSet<TransactionAction> getSupportedActions();

    String getMerchantSecretKey();

    String getMerchantIdentifier();

}
