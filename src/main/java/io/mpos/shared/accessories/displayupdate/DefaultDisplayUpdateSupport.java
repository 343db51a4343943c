/*
 * Holds the accessory a display update concerns and exposes it, with an optional transaction,
 * through the DisplayUpdateSupport getters. Equality and hashing both combine the accessory and
 * the transaction, and a null in either field is handled rather than dereferenced, so instances
 * can act as map keys or set members.
 */
package io.mpos.shared.accessories.displayupdate;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.displayupdate.DisplayUpdateSupport;
import io.mpos.transactions.Transaction;

public class DefaultDisplayUpdateSupport implements DisplayUpdateSupport {

    Accessory mAccessory;
    /**
     * No code in this class assigns it, so it stays null unless code in the same package sets it
     * directly.
     */
    Transaction mTransaction;

    public DefaultDisplayUpdateSupport(Accessory pAccessory) {
        this.mAccessory = pAccessory;
    }

    @Override
    public Accessory getAccessory() {
        return mAccessory;
    }

    @Override
    public Transaction getTransaction() {
        return mTransaction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DefaultDisplayUpdateSupport)) return false;

        DefaultDisplayUpdateSupport that = (DefaultDisplayUpdateSupport) o;

        if (mAccessory != null ? !mAccessory.equals(that.mAccessory) : that.mAccessory != null)
            return false;
        if (mTransaction != null ? !mTransaction.equals(that.mTransaction) : that.mTransaction != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination; with both fields null the hash is 0.
        int result = mAccessory != null ? mAccessory.hashCode() : 0;
        result = 31 * result + (mTransaction != null ? mTransaction.hashCode() : 0);
        return result;
    }
}
