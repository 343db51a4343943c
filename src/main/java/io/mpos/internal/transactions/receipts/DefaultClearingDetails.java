/*
 * Holds the clearing values in plain mutable fields that are filled either by setters or by
 * merging from another ClearingDetails. The getters return the fields exactly as stored. The
 * completion Date is kept and returned as the same object, so later changes to it show up here.
 */
package io.mpos.internal.transactions.receipts;

import io.mpos.transactions.receipts.ClearingDetails;

import java.util.Date;

/**
 * The clearing details of a transaction as the gateway reports them.
 */
public class DefaultClearingDetails implements ClearingDetails {

    private String mInstitute;
    private String mTransactionIdentifier;
    private String mOriginalTransactionIdentifier;
    private Date mCompleted;
    private String mAuthorizationCode;
    private String mMerchantId;
    private String mTerminalId;
    private String mStatusText;

    /**
     * Takes over every value the other details have; absent values keep the current ones.
     */
    public void mergeWithClearingDetails(ClearingDetails other) {
        // Only null counts as absent: an empty string from the other details, for example an
        // institute of "", still replaces the current value.
        if (other.getInstitute() != null) mInstitute = other.getInstitute();
        if (other.getTransactionIdentifier() != null) mTransactionIdentifier = other.getTransactionIdentifier();
        if (other.getOriginalTransactionIdentifier() != null) mOriginalTransactionIdentifier = other.getOriginalTransactionIdentifier();
        // Takes over the other details' Date object itself, not a copy.
        if (other.getCompleted() != null) mCompleted = other.getCompleted();
        if (other.getAuthorizationCode() != null) mAuthorizationCode = other.getAuthorizationCode();
        if (other.getMerchantId() != null) mMerchantId = other.getMerchantId();
        if (other.getTerminalId() != null) mTerminalId = other.getTerminalId();
        if (other.getStatusText() != null) mStatusText = other.getStatusText();
    }

    /**
     * Unlike the merge, these setters also store null, which clears the value.
     */
    public void setInstitute(String institute) {
        mInstitute = institute;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        mTransactionIdentifier = transactionIdentifier;
    }

    public void setOriginalTransactionIdentifier(String originalTransactionIdentifier) {
        mOriginalTransactionIdentifier = originalTransactionIdentifier;
    }

    public void setCompleted(Date completed) {
        mCompleted = completed;
    }

    public void setAuthorizationCode(String authorizationCode) {
        mAuthorizationCode = authorizationCode;
    }

    public void setMerchantId(String merchantId) {
        mMerchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        mTerminalId = terminalId;
    }

    public void setStatusText(String statusText) {
        mStatusText = statusText;
    }

    @Override
    public String getInstitute() {
        return mInstitute;
    }

    @Override
    public String getTransactionIdentifier() {
        return mTransactionIdentifier;
    }

    @Override
    public String getOriginalTransactionIdentifier() {
        return mOriginalTransactionIdentifier;
    }

    @Override
    public Date getCompleted() {
        return mCompleted;
    }

    @Override
    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    @Override
    public String getMerchantId() {
        return mMerchantId;
    }

    @Override
    public String getTerminalId() {
        return mTerminalId;
    }

    @Override
    public String getStatusText() {
        return mStatusText;
    }
}
