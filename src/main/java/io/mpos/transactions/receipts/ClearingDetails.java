/*
 * Getters for clearing data: institute, transaction and original transaction identifiers,
 * completion date, authorization code, merchant and terminal ids, and status text.
 */
package io.mpos.transactions.receipts;

import java.util.Date;

public interface ClearingDetails {

    public String getInstitute();
    public String getTransactionIdentifier();
    public String getOriginalTransactionIdentifier();
    public Date getCompleted();
    public String getAuthorizationCode();
    public String getMerchantId();
    public String getTerminalId();
    public String getStatusText();

}
