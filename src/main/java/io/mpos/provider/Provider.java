/*
 * Declares what a payment provider offers: its supported actions and mode, factories for payment
 * details, accessory options, action responses, action support and receipts, accessory handling,
 * and transaction handling. Every accessory and transaction call returns void, so no result comes
 * back from the call itself. To observe outcomes, callers use the add and remove pairs for the
 * transaction, registration, accessory connection, update, component and provider component
 * listener types. A transaction is started with an accessory as its payment details source, and
 * continueTransaction answers a TransactionAction with a TransactionActionResponse.
 */
package io.mpos.provider;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.AccessoryOptionsFactory;
import io.mpos.paymentdetails.PaymentDetailsFactory;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.provider.listener.AccessoryComponentListener;
import io.mpos.provider.listener.AccessoryConnectionStateListener;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionresponse.TransactionActionResponseFactory;
import io.mpos.transactions.actionsupport.TransactionActionSupportFactory;
import io.mpos.transactions.receipts.ReceiptFactory;

import java.util.Collection;
import java.util.EnumSet;

public interface Provider {
	
	EnumSet<TransactionAction> getSupportedActions();
	
	ProviderMode getProviderMode();
	
	void shutdown();
	
	/* factories */
	
	PaymentDetailsFactory getPaymentDetailsFactory();
	
	AccessoryOptionsFactory getAccessoryOptionsFactory();
	
	TransactionActionResponseFactory getTransactionActionResponseFactory();
	
	TransactionActionSupportFactory getTransactionActionSupportFactory();

	ReceiptFactory getReceiptFactory();

	/* accessory handling */
	
	Collection<Accessory> getAccessories();
	
	/**
	 * Takes AccessoryOptions, whereas the update check, update, state and disconnect calls below
	 * take an existing Accessory.
	 */
	void connectToAccessory(AccessoryOptions accessoryOptions);

    void checkUpdateRequirementForAccessory(Accessory accessory);

    void updateAccessory(Accessory accessory);

    void updateAccessoryState(Accessory accessory);

    void disconnectFromAccessory(Accessory accessory);
	
	/* transaction handling */
	
	void lookupTransactionWithIdentifier(String transactionIdentifier);

	/**
	 * Deprecated overload that also takes an array of PaymentDetailsScheme values; the
	 * two-argument form below takes only the transaction and the accessory.
	 */
	@Deprecated
	void startTransaction(Transaction transaction, PaymentDetailsScheme[] paymentDetailsScheme, Accessory paymentDetailsSource);
	
	void startTransaction(Transaction transaction, Accessory paymentDetailsSource);
	
	/**
	 * Takes the action being answered together with its response, so each response is passed with
	 * the action it belongs to.
	 */
	void continueTransaction(Transaction transaction, TransactionAction transactionAction, 
			TransactionActionResponse transactionActionResponse);

	void abortTransaction(Transaction transaction);
	
	/*
	 * transaction listeners
	 */
	
	void addTransactionListener(TransactionListener transactionListener);
	
	/**
	 * Each add method has a matching remove that takes the same listener type.
	 */
	void removeTransactionListener(TransactionListener transactionListener);

	void addTransactionRegisterListener(TransactionRegisterListener transactionRegisterListener);

	void removeTransactionRegisterListener(TransactionRegisterListener transactionRegisterListener);
	
	/*
	 * accessory listeners
	 */
	
	void addAccessoryConnectionStateListener(AccessoryConnectionStateListener accessoryConnectionStateListener);
	
	void removeAccessoryConnectionStateListener(AccessoryConnectionStateListener accessoryConnectionStateListener);
	
	void addAccessoryUpdateListener(AccessoryUpdateListener accessoryUpdateListener);
	
	void removeAccessoryUpdateListener(AccessoryUpdateListener accessoryUpdateListener);
	
	void addAccessoryComponentListener(AccessoryComponentListener accessoryComponentListener);
	
	void removeAccessoryComponentListener(AccessoryComponentListener accessoryComponentListener);

		/*
	 * provider component listeners
	 */

	void addProviderComponentListener(ProviderComponentListener providerComponentListener);

	void removeProviderComponentListener(ProviderComponentListener providerComponentListener);

}
