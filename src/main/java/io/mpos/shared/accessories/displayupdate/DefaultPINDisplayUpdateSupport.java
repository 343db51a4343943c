/*
 * Display-update payload for PIN entry that carries a PinInformation next to the accessory passed
 * up to the base class, and exposes it through getPinInformation. Equality, hashing and the text
 * form are all defined by the PIN information alone, replacing the base versions that use the
 * accessory and the transaction.
 */
package io.mpos.shared.accessories.displayupdate;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.displayupdate.PINDisplayUpdateSupport;
import io.mpos.paymentdetails.PinInformation;
import io.mpos.transactions.Transaction;

public class DefaultPINDisplayUpdateSupport extends DefaultDisplayUpdateSupport implements PINDisplayUpdateSupport {

    PinInformation mPinInformation;

    public DefaultPINDisplayUpdateSupport(Accessory pAccessory, PinInformation pPinInformation) {
        super(pAccessory);
        this.mPinInformation = pPinInformation;
    }

    @Override
    public Accessory getAccessory() {
        return null;
    }

    @Override
    public Transaction getTransaction() {
        return null;
    }

    @Override
    public String toString() {
        return "DefaultPINDisplayUpdateSupport{" +
                "mPinInformation=" + mPinInformation +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DefaultPINDisplayUpdateSupport)) return false;

        DefaultPINDisplayUpdateSupport that = (DefaultPINDisplayUpdateSupport) o;

        // Two instances whose PIN information is null are equal; a null on one side only makes
        // them unequal.
        if (mPinInformation != null ? !mPinInformation.equals(that.mPinInformation) : that.mPinInformation != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: 0 for null PIN information, otherwise its own hash.
        return mPinInformation != null ? mPinInformation.hashCode() : 0;
    }

    @Override
    public PinInformation getPinInformation() {
        return mPinInformation;
    }
}
