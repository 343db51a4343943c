package io.mpos.transactions;

import io.mpos.errors.MposError;
import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.transactions.receipts.ClearingDetails;

import java.math.BigDecimal;

/**
 * Represents a general transaction.
 */
public interface Transaction {
    /**
     * Retrieve the amount of this transaction as set in transaction parameters.
     * 
     * @return The amount of this transaction
     */
    public BigDecimal getAmount();

    /**
     * Retrieve the currency.
     * 
     * @return The currency (as {@link Currency}) of this transaction
     */
    public Currency getCurrency();

    /**
     * Retrieve the subject description as specified in the input parameters.
     * 
     * @return The subject description
     */
    public String getSubject();

    /**
     * Sets the subject.
     *
     * @param subject The new subject
     */
    public void setSubject(String subject);

    /**
     * Retrieve the type of this transaction.
     * 
     * @return The {@link TransactionType} of the transaction
     */
    public TransactionType getType();

    /**
     * Retrieve payment details for this transaction.
     * 
     * @return The {@link io.mpos.paymentdetails.PaymentDetails}
     */
    public PaymentDetails getPaymentDetails();

    /**
     * Retrieve refund details for this transaction.
     *
     * @return The {@link RefundDetails}
     */
    public RefundDetails getRefundDetails();

    /**
     * Retrieve information about the clearing of this transaction.
     * 
     * @return Reference to a {@link ClearingDetails} object
     */
    public ClearingDetails getClearingDetails();

    /**
     * Retrieve state of this transaction.
     * 
     * @return The {@link TransactionState}
     */
    public TransactionState getState();

    /**
     * Retrieve the status of this transaction.
     * 
     * @return The {@link TransactionStatus}
     */
    public TransactionStatus getStatus();

    /**
     * Retrieve status details for this transaction.
     * 
     * @return The {@link TransactionStatusDetails}
     */
    public TransactionStatusDetails getStatusDetails();

    /**
     * Retrieve the error if one occurred during Transaction processing.
     * 
     * @return The {@link MposError} if one occurred, or null otherwise
     */
    public MposError getError();

    /**
     * Retrieve the session identifier of this transaction.
     * 
     * @return The session identifier
     */
    public String getSessionIdentifier();

    /**
     * Retrieve the transaction identifier of this transaction.
     * 
     * @return The transaction identifier
     */
    public String getIdentifier();

    /**
     * Retrieves the identifier of the group this transaction belongs to.
     * 
     * @return The group identifier, or {@code null}
     */
    public String getGroupIdentifier();

    /**
     * Retrieve the (optional) referenced transaction identifier. May be set for refund transactions and
     * indicate the originating transaction (i.e. the original charge being refunded).
     * 
     * @return The referenced transaction identifier, if present
     */
    public String getReferencedTransactionIdentifier();

    /**
     * Sets the custom identifier of this transaction.
     * 
     * @param customIdentifier The custom identifier
     */
    public void setCustomIdentifier(String customIdentifier);

    /**
     * Retrieve the custom identifier of this transaction.
     * 
     * @return The custom identifier
     */
    public String getCustomIdentifier();

    /**
     * Retrieves the timestamp of the creation of this transaction.
     * 
     * @return The creation timestamp
     */
    public long getCreatedTimestamp();

    /**
     * Gets the location of the device.
     *
     * @return The {@link LocationInformation}
     */
    public LocationInformation getLocationInformation();

    /**
     * Sets the {@link LocationInformation} explicitly.
     *
     * @param locationInformation The {@link LocationInformation} to set.
     * @deprecated use {@link #setLocationInformation(double, double, double)} instead
     */
    @Deprecated
    public void setLocationInformation(LocationInformation locationInformation);

    /**
     * Sets the location information explicitly.
     * @param latitude The latitude of the device
     * @param longitude The longitude of the device
     * @param horizontalAccuracy The horizontal location accuracy of the device in meters
     */
    public void setLocationInformation(double latitude, double longitude, double horizontalAccuracy);

    /**
     * Provides additional processing details.
     * @return The {@link ProcessingDetails}
     */
    public ProcessingDetails getProcessingDetails();

    /**
     * Sets the status of this transaction.
     * 
     * @param status The new TransactionStatus to set.
     */
    public void setStatus(TransactionStatus status);

    /**
     * Determines whether this transaction can be aborted.
     *
     * @return true, if the transaction can be aborted.
     */
    public boolean canBeAborted();
}
