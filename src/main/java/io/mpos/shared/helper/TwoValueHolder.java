/*
 * Mutable pair of two values with value-based equality and hashing over both values.
 */
package io.mpos.shared.helper;

public class TwoValueHolder<F, S> {
    F mFirst;
    S mSecond;

    public TwoValueHolder(F pFirst, S pSecond) {
        mFirst = pFirst;
        mSecond = pSecond;
    }

    public F getFirst() {
        return mFirst;
    }

    public void setFirst(F pFirst) {
        mFirst = pFirst;
    }

    public S getSecond() {
        return mSecond;
    }

    public void setSecond(S pSecond) {
        mSecond = pSecond;
    }

    @Override
    public boolean equals(Object pO) {
        // Equality ignores the type parameters, so two holders with equal values are equal
        // whatever their declared types, and nulls match only nulls.
        if (this == pO) return true;
        if (!(pO instanceof TwoValueHolder)) return false;

        TwoValueHolder that = (TwoValueHolder) pO;

        if (mFirst != null ? !mFirst.equals(that.mFirst) : that.mFirst != null) return false;
        if (mSecond != null ? !mSecond.equals(that.mSecond) : that.mSecond != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null counts as 0; for example first null and second hashing to 5 gives 31 times 0 plus
        // 5, which is 5. Because setters can change both values, a holder used as a map key must
        // not change while stored.
        int result = mFirst != null ? mFirst.hashCode() : 0;
        result = 31 * result + (mSecond != null ? mSecond.hashCode() : 0);
        return result;
    }
}
