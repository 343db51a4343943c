package io.mpos.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionState;

/**
 * To be used to only implement single callback method and not being bothered by others
 */
public class DefaultProviderComponentListener implements ProviderComponentListener {

	/**
	 * Empty body; override only the callbacks you need.
	 */
	@Override
	public void onAccessoryStateChange(Accessory accessory, AccessoryState state) {

	}

	@Override
	public void onTransactionStateChange(Transaction transaction, TransactionState state, boolean canBeAborted) {

	}

	/**
	 * May report several lines of text in one display update.
	 */
	@Override
	public void onDisplayUpdate(String[] information, DisplayUpdateType updateType, DisplayUpdateSupport displayUpdateSupport) {

	}

}
