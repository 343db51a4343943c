/*
 * Holds one transaction as plain fields: amount and currency, the type, status, mode and subject
 * strings, several identifiers, a creation date and seven nested detail objects. Nothing is
 * validated or derived. Each getter returns exactly the reference its setter stored, so any field
 * may be null and mutable values are shared, not copied. Receipt, refund and status details are
 * among the nested types. BackendTransactionResponseDataDTO and
 * BackendVoidFinalizeTransactionPayloadDTO each wrap one instance.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

import java.math.BigDecimal;
import java.util.Date;

public class BackendTransactionDTO {

    /**
     * BigDecimal keeps the amount's exact decimal digits and scale. Compare amounts with
     * compareTo, because equals treats 1.0 and 1.00 as different. The amount carries no currency
     * of its own, so read it together with mCurrency.
     */
    private BigDecimal mAmount;
    private String mCurrency;
    private String mType;
    /**
     * Three identifier fields sit here and a fourth in mGroupIdentifier. They are independent
     * strings, and nothing in this class links mReferencedTransactionIdentifier to another object.
     */
    private String mIdentifier;
    private String mCustomIdentifier;
    private String mSubject;
    private String mStatus;
    private String mReferencedTransactionIdentifier;
    private String mGroupIdentifier;
    private String mMode;
    /**
     * java.util.Date is mutable and stored by reference, so changing the object returned by
     * getCreated changes this transaction too.
     */
    private Date mCreated;
    /**
     * Each nested details object is null until its setter runs, so callers must check before
     * chaining, as in getReceiptDetails().getEmv().
     */
    private BackendPaymentDetailsDTO mPaymentDetails;
    private BackendProcessingDetailsDTO mProcessingDetails;
    private BackendLocationDetailsDTO mLocationDetails;
    private BackendReceiptDetailsDTO mReceiptDetails;
    private BackendRefundDetailsDTO mRefundDetails;
    private BackendClearingDetailsDTO mClearingDetails;
    private BackendStatusDetailsDTO mStatusDetails;

    public BigDecimal getAmount() { return mAmount; }
    public void setAmount(BigDecimal amount) { mAmount = amount; }
    public String getCurrency() { return mCurrency; }
    public void setCurrency(String currency) { mCurrency = currency; }
    public String getType() { return mType; }
    public void setType(String type) { mType = type; }
    public String getIdentifier() { return mIdentifier; }
    public void setIdentifier(String identifier) { mIdentifier = identifier; }
    public String getCustomIdentifier() { return mCustomIdentifier; }
    public void setCustomIdentifier(String customIdentifier) { mCustomIdentifier = customIdentifier; }
    public String getSubject() { return mSubject; }
    public void setSubject(String subject) { mSubject = subject; }
    public String getStatus() { return mStatus; }
    public void setStatus(String status) { mStatus = status; }
    public String getReferencedTransactionIdentifier() { return mReferencedTransactionIdentifier; }
    public void setReferencedTransactionIdentifier(String identifier) { mReferencedTransactionIdentifier = identifier; }
    public String getGroupIdentifier() { return mGroupIdentifier; }
    public void setGroupIdentifier(String groupIdentifier) { mGroupIdentifier = groupIdentifier; }
    public String getMode() { return mMode; }
    public void setMode(String mode) { mMode = mode; }
    public Date getCreated() { return mCreated; }
    public void setCreated(Date created) { mCreated = created; }
    public BackendPaymentDetailsDTO getPaymentDetails() { return mPaymentDetails; }
    public void setPaymentDetails(BackendPaymentDetailsDTO paymentDetails) { mPaymentDetails = paymentDetails; }
    public BackendProcessingDetailsDTO getProcessingDetails() { return mProcessingDetails; }
    public void setProcessingDetails(BackendProcessingDetailsDTO processingDetails) { mProcessingDetails = processingDetails; }
    public BackendLocationDetailsDTO getLocationDetails() { return mLocationDetails; }
    public void setLocationDetails(BackendLocationDetailsDTO locationDetails) { mLocationDetails = locationDetails; }
    public BackendReceiptDetailsDTO getReceiptDetails() { return mReceiptDetails; }
    public void setReceiptDetails(BackendReceiptDetailsDTO receiptDetails) { mReceiptDetails = receiptDetails; }
    public BackendRefundDetailsDTO getRefundDetails() { return mRefundDetails; }
    public void setRefundDetails(BackendRefundDetailsDTO refundDetails) { mRefundDetails = refundDetails; }
    public BackendClearingDetailsDTO getClearingDetails() { return mClearingDetails; }
    public void setClearingDetails(BackendClearingDetailsDTO clearingDetails) { mClearingDetails = clearingDetails; }
    public BackendStatusDetailsDTO getStatusDetails() { return mStatusDetails; }
    public void setStatusDetails(BackendStatusDetailsDTO statusDetails) { mStatusDetails = statusDetails; }
}
