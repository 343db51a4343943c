/*
 * Get-and-set pairs for five EMV values printed on a receipt, all plain strings: application id
 * and label, authorization code, terminal verification result and transaction status information.
 */
package io.mpos.internal.transactions.receipts;

/**
 * The EMV data printed on a receipt.
 */
public interface ReceiptDetails {

    String getApplicationId();

    void setApplicationId(String aid);

    String getApplicationLabel();

    void setApplicationLabel(String aidLabel);

    String getAuthorizationCode();

    void setAuthorizationCode(String authorizationCode);

    String getTerminalVerificationResult();

    void setTerminalVerificationResult(String tvr);

    String getTransactionStatusInformation();

    void setTransactionStatusInformation(String transactionStatusInformation);
}
