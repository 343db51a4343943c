package io.mpos.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.accessories.displayupdate.DisplayUpdateType;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionState;

/**
 * Receives state changes of accessories and transactions and the texts shown on the accessory.
 */
public interface ProviderComponentListener extends MposListener {

    /**
     * Called for each accessory state change.
     */
    void onAccessoryStateChange(Accessory accessory, AccessoryState state);

    /**
     * @param canBeAborted whether the transaction can be aborted in its new state
     */
    void onTransactionStateChange(Transaction transaction, TransactionState state, boolean canBeAborted);

    /**
     * information holds the texts to show, one string per entry.
     */
    void onDisplayUpdate(String[] information, DisplayUpdateType type, DisplayUpdateSupport support);
}
