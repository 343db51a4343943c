/*
 * Holds card application and authorization data for a receipt as five strings with getters and
 * setters. A merge fills them from another ReceiptDetails, keeping current values where the other
 * side has none.
 */
package io.mpos.shared.transactions;

import io.mpos.internal.transactions.receipts.ReceiptDetails;

public class DefaultReceiptDetails implements ReceiptDetails {
    private String mApplicationId;
    private String mApplicationLabel;
    private String mAuthorizationCode;
    private String mTerminalVerificationResult;
    private String mTransactionStatusInformation;

    /**
     * All five fields stay null until set or merged.
     */
    public DefaultReceiptDetails() {
    }

    public DefaultReceiptDetails(String applicationId, String applicationLabel, String authorizationCode,
            String terminalVerificationResult, String transactionStatusInformation) {
        mApplicationId = applicationId;
        mApplicationLabel = applicationLabel;
        mAuthorizationCode = authorizationCode;
        mTerminalVerificationResult = terminalVerificationResult;
        mTransactionStatusInformation = transactionStatusInformation;
    }

    /**
     * Each non-null value from the other object replaces the current one, and null values leave
     * fields unchanged, so a merge can never clear a field; use the setters for that. If the
     * current application id is "A1" and the other holds null, "A1" stays.
     */
    public void mergeWithReceiptDetails(ReceiptDetails receiptDetails) {
        if (receiptDetails.getApplicationId() != null) mApplicationId = receiptDetails.getApplicationId();
        if (receiptDetails.getApplicationLabel() != null) mApplicationLabel = receiptDetails.getApplicationLabel();
        if (receiptDetails.getTerminalVerificationResult() != null) mTerminalVerificationResult = receiptDetails.getTerminalVerificationResult();
        if (receiptDetails.getTransactionStatusInformation() != null) mTransactionStatusInformation = receiptDetails.getTransactionStatusInformation();
        if (receiptDetails.getAuthorizationCode() != null) mAuthorizationCode = receiptDetails.getAuthorizationCode();
    }

    @Override
    public String getApplicationId() {
        return mApplicationId;
    }

    /**
     * Setters assign directly, with no null check, so unlike the merge they can clear a value.
     */
    @Override
    public void setApplicationId(String aid) {
        mApplicationId = aid;
    }

    @Override
    public String getApplicationLabel() {
        return mApplicationLabel;
    }

    @Override
    public void setApplicationLabel(String aidLabel) {
        mApplicationLabel = aidLabel;
    }

    @Override
    public String getAuthorizationCode() {
        return mAuthorizationCode;
    }

    @Override
    public void setAuthorizationCode(String authorizationCode) {
        mAuthorizationCode = authorizationCode;
    }

    @Override
    public String getTerminalVerificationResult() {
        return mTerminalVerificationResult;
    }

    @Override
    public void setTerminalVerificationResult(String tvr) {
        mTerminalVerificationResult = tvr;
    }

    @Override
    public String getTransactionStatusInformation() {
        return mTransactionStatusInformation;
    }

    @Override
    public void setTransactionStatusInformation(String transactionStatusInformation) {
        mTransactionStatusInformation = transactionStatusInformation;
    }

    /**
     * Puts all five fields in one line, with null values written as the text null.
     */
    @Override
    public String toString() {
        return "DefaultReceiptDetails{" + "mApplicationId='" + mApplicationId + '\''
                + ", mApplicationLabel='" + mApplicationLabel + '\'' + ", mAuthorizationCode='"
                + mAuthorizationCode + '\'' + ", mTerminalVerificationResult='"
                + mTerminalVerificationResult + '\'' + ", mTransactionStatusInformation='"
                + mTransactionStatusInformation + '\'' + '}';
    }
}
