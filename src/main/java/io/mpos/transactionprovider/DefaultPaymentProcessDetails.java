/*
 * Holds a snapshot of a payment process: its state, state details, error and information lines,
 * stored in package-visible fields and exposed through the PaymentProcessDetails getters. Only the
 * details value is supplied at construction; state, error and information stay null until their
 * setters are called, so readers must allow for null. getStateDetails and getDetails read the same
 * field, and toString prints everything except the state.
 */
package io.mpos.transactionprovider;

import io.mpos.errors.MposError;

import java.util.Arrays;

/**
 * The default implementation of a {@link PaymentProcessDetails} instance.
 */
public class DefaultPaymentProcessDetails implements PaymentProcessDetails {

    //region -> Properties
    PaymentProcessDetailsState mState;
    /**
     * Set by the constructor or setDetails and returned by both getStateDetails and getDetails.
     */
    PaymentProcessDetailsStateDetails mDetails;
    MposError mError;
    /**
     * Kept as the caller's own array reference; no copy is made here.
     */
    String[] mInformation;
    //endregion

    /**
     * Creates an instance from given meta data.
     *
     * @param details details information
     */
    public DefaultPaymentProcessDetails(final PaymentProcessDetailsStateDetails details) {
        // State, error and information are not touched here, so getState returns null until
        // setState is called.
        mDetails = details;
    }

    //region -> Getter / Setter
    @Override
    public PaymentProcessDetailsState getState() {
        return mState;
    }

    public void setState(final PaymentProcessDetailsState state) {
        mState = state;
    }

    @Override
    public PaymentProcessDetailsStateDetails getStateDetails() {
        return mDetails;
    }

    /**
     * Same value as getStateDetails, under another name.
     */
    public PaymentProcessDetailsStateDetails getDetails() {
        return mDetails;
    }

    public void setDetails(final PaymentProcessDetailsStateDetails details) {
        mDetails = details;
    }

    @Override
    public String[] getInformation() {
        // Returns the stored reference itself, so changes to the returned array change what this
        // object holds.
        return mInformation;
    }

    @Override
    public MposError getError() {
        return mError;
    }

    public void setError(final MposError error) {
        mError = error;
    }

    public void setInformation(final String[] information) {
        mInformation = information;
    }
    //endregion

    //region -> Helpers
    @Override
    public String toString() {
        // Arrays.toString renders the array's elements and prints "null" when no information was
        // set.
        return "DefaultPaymentProcessDetails{" +
                "mDetails=" + mDetails +
                ", mError=" + mError +
                ", mInformation=" + Arrays.toString(mInformation) +
                '}';
    }
    //endregion
}
