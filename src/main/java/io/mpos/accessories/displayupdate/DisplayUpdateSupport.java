/*
 * Links a display update to the accessory and transaction it belongs to.
 */
package io.mpos.accessories.displayupdate;

import io.mpos.accessories.Accessory;
import io.mpos.transactions.Transaction;

public interface DisplayUpdateSupport {
    Accessory getAccessory();
    Transaction getTransaction();
}
