package io.mpos.transactions;

import java.util.EnumSet;

/**
 * Provides information what refund capabilities a transaction has.
 */
public interface RefundDetails {

    /**
     * Determines what refunds are possible for this transaction.
     *
     * @return possible refund options on this transaction
     */
    public EnumSet<RefundDetailsProcess> getProcess();

    /**
     * Determines the status of the refund.
     * @return The status of this transaction regarding possible/ impossible refunds.
     */
    public RefundDetailsStatus getStatus();
}
