/*
 * Collects what is known about a card payment: scheme, source and customer verification, plus a
 * fallback flag and an open key-value map of extra data. The three fields start as UNKNOWN unless
 * the constructor is given values. Details from another object come in two ways:
 * mergeWithPaymentDetails fills only fields still UNKNOWN, while applyOtherPaymentDetails
 * overwrites all three. Both copy every data entry across, replacing values under equal keys, and
 * neither touches the fallback flag.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.paymentdetails.PaymentDetailsCustomerVerification;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;

import java.util.HashMap;
import java.util.Map;

public class DefaultPaymentDetails implements PaymentDetails {
    private PaymentDetailsScheme mScheme;
    private PaymentDetailsSource mSource;
    private PaymentDetailsCustomerVerification mCustomerVerification;
    private boolean mFallback;
    private Map<String, Object> mData;

    public DefaultPaymentDetails() {
        mData = new HashMap<>();
        mScheme = PaymentDetailsScheme.UNKNOWN;
        mSource = PaymentDetailsSource.UNKNOWN;
        mCustomerVerification = PaymentDetailsCustomerVerification.UNKNOWN;
    }

    /**
     * Package-private; DefaultPaymentDetailsFactory builds instances through it, and the arguments
     * are stored as given, so null fields are possible here but not from the public constructor.
     */
    DefaultPaymentDetails(
            PaymentDetailsScheme scheme,
            PaymentDetailsSource source,
            PaymentDetailsCustomerVerification customerVerification
    ) {
        mData = new HashMap<>();
        mScheme = scheme;
        mSource = source;
        mCustomerVerification = customerVerification;
    }

    /**
     * A known value is never replaced. For example, if this object has a known source and an
     * UNKNOWN scheme, only the scheme is taken from the other object, and a null on the other side
     * is skipped.
     */
    @Override
    public void mergeWithPaymentDetails(PaymentDetails otherPaymentDetails) {
        if(otherPaymentDetails.getSource() != null && mSource == PaymentDetailsSource.UNKNOWN) {
            mSource = otherPaymentDetails.getSource();
        }

        if(otherPaymentDetails.getScheme() != null && mScheme == PaymentDetailsScheme.UNKNOWN) {
            mScheme = otherPaymentDetails.getScheme();
        }

        if(otherPaymentDetails.getCustomerVerification() != null && mCustomerVerification == PaymentDetailsCustomerVerification.UNKNOWN) {
            mCustomerVerification = otherPaymentDetails.getCustomerVerification();
        }
        // The argument must be a DefaultPaymentDetails, since this cast throws ClassCastException
        // for any other PaymentDetails implementation.
        if (((DefaultPaymentDetails)otherPaymentDetails).getData() != null &&
                mData != null) {
            for(String key: ((DefaultPaymentDetails)otherPaymentDetails).getData().keySet()) {
                mData.put(key, ((DefaultPaymentDetails)otherPaymentDetails).getData().get(key));
            }
        }
    }

    @Override
    public PaymentDetailsScheme getScheme() {
        return mScheme;
    }

    @Override
    public PaymentDetailsSource getSource() {
        return mSource;
    }

    @Override
    public PaymentDetailsCustomerVerification getCustomerVerification() {
        return mCustomerVerification;
    }

    public void setCustomerVerification(PaymentDetailsCustomerVerification mCustomerVerification) {
        this.mCustomerVerification = mCustomerVerification;
    }

    /**
     * Returns the live map, not a copy, so a caller's puts and removes change this object's data
     * directly.
     */
    public Map<String, Object> getData() {
        return mData;
    }

    public boolean isFallback() {
        return mFallback;
    }

    public void setFallback(boolean mFallback) {
        this.mFallback = mFallback;
    }

    @Override
    public String toString() {
        return "DefaultPaymentDetails{" +
                "type=" + mScheme +
                ", mSource=" + mSource +
                ", mCustomerVerification=" + mCustomerVerification +
                ", mData=" + mData +
                '}';
    }

    public void setSource(PaymentDetailsSource mSource) {
        this.mSource = mSource;
    }

    public void setScheme(PaymentDetailsScheme mScheme) {
        this.mScheme = mScheme;
    }

    /**
     * Unlike the merge, this copies the three fields even when they are UNKNOWN or null; existing
     * data keys absent from the other map survive.
     */
    public void applyOtherPaymentDetails(DefaultPaymentDetails otherPaymentDetails) {
        this.mSource = otherPaymentDetails.getSource();
        this.mScheme = otherPaymentDetails.getScheme();
        this.mCustomerVerification = otherPaymentDetails.getCustomerVerification();
        Map<String, Object> data = otherPaymentDetails.getData();
        if (data == null) {
            return;
        }
        for(String key: data.keySet()) {
            mData.put(key, data.get(key));
        }
    }
}
