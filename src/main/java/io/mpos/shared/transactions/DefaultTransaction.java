/*
 * Holds the changeable state of one payment transaction: amount, currency, type, identifiers,
 * status, and nested objects for payment, receipt, processing, refund, clearing and location data.
 * mergeWithTransaction folds a second Transaction into this one field by field. It keeps current
 * values where the input is null and merges nested details into the existing objects rather than
 * replacing them. isCustomerIdentificationRequired reads the authorisation response code from the
 * chip payment data to decide whether the cardholder must be identified. propagateStateChange
 * updates mState and announces the change on the shared event bus, together with whether the
 * workflow can currently be aborted.
 */
package io.mpos.shared.transactions;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.transactions.receipts.DefaultClearingDetails;
import io.mpos.internal.transactions.receipts.ReceiptDetails;
import io.mpos.internal.workflows.WorkflowAbort;
import io.mpos.paymentdetails.PaymentDetails;
import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;
import io.mpos.provider.Provider;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.events.providercomponent.TransactionStateChangedBusEvent;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.helper.Log;
import io.mpos.shared.paymentdetails.DefaultPaymentDetailsFactory;
import io.mpos.shared.paymentdetails.PaymentDetailsIccWrapper;
import io.mpos.shared.workflows.WorkflowInteraction;
import io.mpos.specs.bertlv.PrimitiveTlv;
import io.mpos.specs.bertlv.TlvObject;
import io.mpos.specs.emv.TagAuthorisationResponseCode;
import io.mpos.specs.helper.EnDecodeHelper;
import io.mpos.transactions.Currency;
import io.mpos.transactions.LocationInformation;
import io.mpos.transactions.ProcessingDetails;
import io.mpos.transactions.RefundDetails;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionState;
import io.mpos.transactions.TransactionStatus;
import io.mpos.transactions.TransactionType;
import io.mpos.transactions.receipts.ClearingDetails;

import java.math.BigDecimal;

public class DefaultTransaction implements Transaction {
    private static final String TAG = "Transaction";
    private BigDecimal mAmount;
    private Currency mCurrency;
    private String mSubject;
    private TransactionType mType;
    private PaymentDetails mPaymentDetails;
    /**
     * Stays null from construction until setState or propagateStateChange is called, and is kept
     * apart from mStatus.
     */
    private TransactionState mState;
    private TransactionStatus mStatus;
    /**
     * Backs getStatusDetails and supplies the fallback message in getError.
     */
    private DefaultTransactionStatusDetails mStateDetails;
    /**
     * Filled lazily by getError when null and then kept, so later changes to mStateDetails do not
     * alter an error that was already built.
     */
    private MposError mError;
    private String mSessionIdentifier;
    private String mIdentifier;
    private String mGroupIdentifier;
    private String mReferencedTransactionIdentifier;
    private String mCustomIdentifier;
    /**
     * Zero means not yet known; mergeWithTransaction only adopts positive values from the input.
     */
    private long mCreatedTimestamp;
    private ReceiptDetails mReceiptDetails;
    private LocationInformation mLocationInformation;
    private ProcessingDetails mProcessingDetails;
    private RefundDetails mRefundDetails;
    private ClearingDetails mClearingDetails;
    private Provider mProvider;
    private WorkflowInteraction mWorkflowInteraction;
    private WorkflowAbort mWorkflowAbort;
    /**
     * Assigned once in the constructor and has no setter. equals requires it to match, so two
     * separately constructed instances are equal only if Helper.createRandomUUID gave them the
     * same value.
     */
    private String mSdkUniqueIdentifier;
    private AbstractPaymentAccessory mAccessory;

    /**
     * Starts with status INITIALIZED, empty status details, and fresh receipt, processing, refund
     * and UNKNOWN-scheme payment details, so mergeWithTransaction can merge into these objects
     * straight away. Location and clearing details start null and are created on their first
     * merge; state, identifiers and subject start unset.
     */
    public DefaultTransaction(BigDecimal amount, Currency currency, TransactionType type){
        mAmount = amount;
        mCurrency = currency;
        mStatus = TransactionStatus.INITIALIZED;
        mStateDetails = new DefaultTransactionStatusDetails();
        mType = type;
        mIdentifier = null;
        mCustomIdentifier = null;
        mCreatedTimestamp = 0;
        mReceiptDetails = new DefaultReceiptDetails();
        mProcessingDetails = new DefaultProcessingDetails();
        mPaymentDetails = new DefaultPaymentDetailsFactory().createPaymentDetails(PaymentDetailsScheme.UNKNOWN);
        mRefundDetails = new DefaultRefundDetails();
        mError = null;
        mSdkUniqueIdentifier = Helper.createRandomUUID();
    }

    /**
     * Copies only non-null input values, so a merge can fill or update fields but never clear
     * them. The input must be a DefaultTransaction because its receipt details are read through a
     * cast. mPaymentDetails and mStateDetails must be non-null, and processing, receipt and refund
     * details must be the Default types the constructor creates, unless a setter replaced them
     * with compatible objects.
     */
    public void mergeWithTransaction(Transaction inputTransaction) {
        // The identifier is only adopted while this transaction has none, so once set a merge
        // never overwrites it, unlike the fields below.
        if(inputTransaction.getIdentifier() != null && mIdentifier == null) {
            mIdentifier = inputTransaction.getIdentifier();
        }
        // A zero amount, whatever its scale, keeps the current amount.
        if(inputTransaction.getAmount() != null && inputTransaction.getAmount().compareTo(BigDecimal.ZERO) != 0) {
            mAmount = inputTransaction.getAmount();
        }
        if(inputTransaction.getGroupIdentifier() != null) {
            mGroupIdentifier = inputTransaction.getGroupIdentifier();
        }
        if(inputTransaction.getReferencedTransactionIdentifier() != null) {
            mReferencedTransactionIdentifier = inputTransaction.getReferencedTransactionIdentifier();
        }
        if(inputTransaction.getCurrency() != null) {
            mCurrency = inputTransaction.getCurrency();
        }
        // Zero or negative timestamps count as unset; for example, an input with 0 leaves an
        // earlier value of 1500 in place.
        if(inputTransaction.getCreatedTimestamp() > 0) {
            mCreatedTimestamp = inputTransaction.getCreatedTimestamp();
        }
        if (inputTransaction.getStatus() != null) {
            mStatus = inputTransaction.getStatus();
        }
        if(inputTransaction.getType() != null) {
            mType = inputTransaction.getType();
        }
        if(inputTransaction.getCustomIdentifier() != null) {
            mCustomIdentifier = inputTransaction.getCustomIdentifier();
        }
        if(inputTransaction.getSubject() != null) {
            mSubject = inputTransaction.getSubject();
        }
        // Merged into the existing object rather than replaced, so references already handed out
        // by getPaymentDetails see the update.
        if(inputTransaction.getPaymentDetails() != null) {
            mPaymentDetails.mergeWithPaymentDetails(inputTransaction.getPaymentDetails());
        }
        // A location set beforehand must be a DefaultLocationInformation for the cast.
        if(inputTransaction.getLocationInformation() != null) {
            if (mLocationInformation == null) {
                mLocationInformation = new DefaultLocationInformation();
            }
            ((DefaultLocationInformation) mLocationInformation).mergeWithLocationInformation(inputTransaction.getLocationInformation());
        }
        // The flag tells the processing details merge whether this transaction already has a
        // session identifier; this method never copies the input's session identifier.
        if(inputTransaction.getProcessingDetails() != null) {
            ((DefaultProcessingDetails) mProcessingDetails).mergeWithProcessingDetails(inputTransaction.getProcessingDetails(), mSessionIdentifier != null);
        }
        // Clearing details set beforehand must be of the cast type.
        if(inputTransaction.getClearingDetails() != null) {
            if (mClearingDetails == null) {
                mClearingDetails = new DefaultClearingDetails();
            }
            ((DefaultClearingDetails) mClearingDetails).mergeWithClearingDetails(inputTransaction.getClearingDetails());
        }
        // Any Transaction implementation other than DefaultTransaction throws ClassCastException
        // at this cast.
        if(((DefaultTransaction) inputTransaction).getReceiptDetails() != null) {
            ((DefaultReceiptDetails) mReceiptDetails).mergeWithReceiptDetails(((DefaultTransaction) inputTransaction).getReceiptDetails());
        }
        if(inputTransaction.getStatusDetails() != null) {
            mStateDetails.mergeWithStateDetails(inputTransaction.getStatusDetails());
        }
        if(inputTransaction.getRefundDetails() != null) {
            ((DefaultRefundDetails) mRefundDetails).mergeWithRefundDetails(inputTransaction.getRefundDetails());
        }
    }

    // Authorisation response code "08" (honour with identification)
    private static final byte[] HONOR_WITH_IDENTIFICATION_CODE = EnDecodeHelper.toHex("30:38");

    /**
     * Returns true only for a Mastercard payment read from the chip whose ICC response data holds
     * an authorisation response code equal to HONOR_WITH_IDENTIFICATION_CODE, with both sides
     * compared as strings from EnDecodeHelper.fromHex. The first PrimitiveTlv with the
     * authorisation response code tag decides the result, and later entries are not examined. When
     * no such tag is present, the result is false.
     */
    public boolean isCustomerIdentificationRequired() {
        if(getPaymentDetails().getSource() != PaymentDetailsSource.ICC) {
            Log.t(TAG, "no identification required, not a ICC transaction");
            return false;
        }
        if(getPaymentDetails().getScheme() != PaymentDetailsScheme.MASTERCARD) {
            Log.t(TAG, "no identification required, not mastercard");
            return false;
        }
        PaymentDetailsIccWrapper iccWrapper = new PaymentDetailsIccWrapper(getPaymentDetails());
        // Entries that are not PrimitiveTlv instances are skipped without inspection.
        for (TlvObject tlvObject : iccWrapper.getDataArpc()) {
            if (tlvObject instanceof PrimitiveTlv) {
                PrimitiveTlv primitiveTlvObject = (PrimitiveTlv) tlvObject;
                if(primitiveTlvObject.hasThisTag(TagAuthorisationResponseCode.TAG_BYTES)) {
                    TagAuthorisationResponseCode tagAuthorisationResponseCode = TagAuthorisationResponseCode.wrap(primitiveTlvObject);
                    byte[] actualArc = tagAuthorisationResponseCode.getValue();
                    Log.t(TAG, "comparing: actualArc=" + EnDecodeHelper.fromHex(actualArc) + " with " +
                            "honorArc=" + EnDecodeHelper.fromHex(HONOR_WITH_IDENTIFICATION_CODE));
                    if (EnDecodeHelper.fromHex(actualArc).equals(EnDecodeHelper.fromHex(HONOR_WITH_IDENTIFICATION_CODE))) {
                        Log.t(TAG, "identification required");
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    // GETTERS / SETTERS

    @Override
    public BigDecimal getAmount() {
        return mAmount;
    }

    @Override
    public Currency getCurrency() {
        return mCurrency;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public TransactionType getType() {
        return mType;
    }

    @Override
    public PaymentDetails getPaymentDetails() {
        return mPaymentDetails;
    }

    @Override
    public RefundDetails getRefundDetails() {
        return mRefundDetails;
    }

    @Override
    public ClearingDetails getClearingDetails() {
        return mClearingDetails;
    }

    @Override
    public TransactionState getState() {
        return mState;
    }

    public void setState(TransactionState state) {
        mState = state;
    }

    @Override
    public TransactionStatus getStatus() {
        return mStatus;
    }

    @Override
    public DefaultTransactionStatusDetails getStatusDetails() {
        return mStateDetails;
    }

    @Override
    public MposError getError() {
        // The first time an error is requested and none was set, builds a TRANSACTION_ERROR from
        // the developer description. A transaction that never failed therefore still yields an
        // error object; with default status details its message is an empty string.
        if(mError == null && mStateDetails != null) {
            mError = new DefaultMposError(ErrorType.TRANSACTION_ERROR, mStateDetails.getDeveloperDescription());
        }
        return mError;
    }

    public void setError(MposError mError) {
        this.mError = mError;
    }

    @Override
    public String getSessionIdentifier() {
        return mSessionIdentifier;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getGroupIdentifier() {
        return mGroupIdentifier;
    }

    @Override
    public String getReferencedTransactionIdentifier() {
        return mReferencedTransactionIdentifier;
    }

    @Override
    public String getCustomIdentifier() {
        return mCustomIdentifier;
    }

    @Override
    public long getCreatedTimestamp() {
        return mCreatedTimestamp;
    }

    public ReceiptDetails getReceiptDetails() {
        return mReceiptDetails;
    }

    @Override
    public LocationInformation getLocationInformation() {
        return mLocationInformation;
    }

    @Override
    public ProcessingDetails getProcessingDetails() {
        return mProcessingDetails;
    }

    @Override
    public void setStatus(TransactionStatus status) {
        mStatus = status;
    }

    @Override
    public boolean canBeAborted() {
        return getWorkflowAbort() != null && getWorkflowAbort().isAbortable();
    }

    @Override
    public void setSubject(String subject) {
        mSubject = subject;
    }

    @Override
    public void setCustomIdentifier(String customIdentifier) {
        mCustomIdentifier = customIdentifier;
    }

    public void setGroupIdentifier(String groupIdentifier) {
        mGroupIdentifier = groupIdentifier;
    }

    @Override
    public void setLocationInformation(LocationInformation locationInformation) {
        mLocationInformation = locationInformation;
    }

    @Override
    public void setLocationInformation(double latitude, double longitude, double accuracy) {
        // Replaces any earlier location object instead of merging into it.
        mLocationInformation = new DefaultLocationInformation(longitude, latitude, accuracy);
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        mSessionIdentifier = sessionIdentifier;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        // The object set here is what mergeWithTransaction later merges into, so a null value
        // makes any later merge that carries payment details throw.
        mPaymentDetails = paymentDetails;
    }

    public void setProcessingDetails(ProcessingDetails processingDetails) {
        mProcessingDetails = processingDetails;
    }

    public void setRefundDetails(RefundDetails refundDetails) {
        this.mRefundDetails = refundDetails;
    }

    public void setClearingDetails(ClearingDetails clearingDetails) {
        this.mClearingDetails = clearingDetails;
    }

    public void setAccessory(AbstractPaymentAccessory accessory) {
        mAccessory = accessory;
    }

    public Provider getProvider() {
        return mProvider;
    }

    public void setProvider(Provider provider) {
        mProvider = provider;
    }

    public void setReceiptDetails(ReceiptDetails receiptDetails) {
        mReceiptDetails = receiptDetails;
    }

    public void setStateDetails(DefaultTransactionStatusDetails stateDetails) {
        mStateDetails = stateDetails;
    }

    @Override
    public String toString() {
        // Omits receipt, processing, refund, clearing and location details, the provider and the
        // accessory.
        return "DefaultTransaction{" +
                "mAmount=" + mAmount +
                ", mCurrency=" + mCurrency +
                ", subject='" + mSubject + '\'' +
                ", mType=" + mType +
                ", mPaymentDetails=" + mPaymentDetails +
                ", mStatus=" + mStatus +
                ", mStateDetails=" + mStateDetails +
                ", mSessionIdentifier='" + mSessionIdentifier + '\'' +
                ", mIdentifier='" + mIdentifier + '\'' +
                ", mGroupIdentifier='" + mGroupIdentifier + '\'' +
                ", mCustomIdentifier='" + mCustomIdentifier + '\'' +
                '}';
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        mCreatedTimestamp = createdTimestamp;
    }

    public void setReferencedTransactionIdentifier(String referencedTransactionIdentifier) {
        mReferencedTransactionIdentifier = referencedTransactionIdentifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DefaultTransaction)) return false;

        DefaultTransaction that = (DefaultTransaction) o;

        if (mCreatedTimestamp != that.mCreatedTimestamp) return false;
        if (mCustomIdentifier != null ? !mCustomIdentifier.equals(that.mCustomIdentifier) : that.mCustomIdentifier != null)
            return false;
        if (mGroupIdentifier != null ? !mGroupIdentifier.equals(that.mGroupIdentifier) : that.mGroupIdentifier != null)
            return false;
        if (mIdentifier != null ? !mIdentifier.equals(that.mIdentifier) : that.mIdentifier != null)
            return false;
        if (mReferencedTransactionIdentifier != null ? !mReferencedTransactionIdentifier.equals(that.mReferencedTransactionIdentifier) : that.mReferencedTransactionIdentifier != null)
            return false;
        // No null check is needed because mSdkUniqueIdentifier is set in the constructor and has
        // no setter.
        if (!mSdkUniqueIdentifier.equals(that.mSdkUniqueIdentifier)) return false;
        if (mSessionIdentifier != null ? !mSessionIdentifier.equals(that.mSessionIdentifier) : that.mSessionIdentifier != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal instances hash alike. Identifiers and the
        // timestamp change through merges and setters, so an instance's hash can change after it
        // is stored in a hash-based collection.
        int result = mSessionIdentifier != null ? mSessionIdentifier.hashCode() : 0;
        result = 31 * result + (mIdentifier != null ? mIdentifier.hashCode() : 0);
        result = 31 * result + (mGroupIdentifier != null ? mGroupIdentifier.hashCode() : 0);
        result = 31 * result + (mReferencedTransactionIdentifier != null ? mReferencedTransactionIdentifier.hashCode() : 0);
        result = 31 * result + (mCustomIdentifier != null ? mCustomIdentifier.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (mCreatedTimestamp ^ (mCreatedTimestamp >>> 32));
        result = 31 * result + mSdkUniqueIdentifier.hashCode();
        return result;
    }

    public AbstractPaymentAccessory getAccessory() {
        return mAccessory;
    }

    public WorkflowAbort getWorkflowAbort() {
        return mWorkflowAbort;
    }

    public void setWorkflowAbort(WorkflowAbort workflowAbort) {
        mWorkflowAbort = workflowAbort;
    }

    public WorkflowInteraction getWorkflowInteraction() {
        return mWorkflowInteraction;
    }

    public void setWorkflowInteraction(WorkflowInteraction workflowInteraction) {
        mWorkflowInteraction = workflowInteraction;
    }

    /**
     * The state is set before posting, so listeners reading getState from the event's transaction
     * see the new value. canBeAborted is evaluated at posting time, so the WorkflowAbort must be
     * set beforehand for the event to reflect it.
     */
    public void propagateStateChange(TransactionState state) {
        setState(state);
        BusProvider.getInstance().post(
                new TransactionStateChangedBusEvent(this, state, canBeAborted())
        );
    }
}
