/*
 * A plain mutable holder for a transaction's clearing data; each setter stores its argument
 * unchanged, each getter returns it, and anything never set reads as null.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

import java.util.Date;

public class BackendClearingDetailsDTO {

    private String mAuthorizationCode;
    /**
     * Any date conversion is up to whatever fills this class; the class itself does no parsing.
     */
    private Date mCompleted;
    private String mInstitute;
    private String mMerchantId;
    private String mTransactionIdentifier;
    private String mOriginalTransactionIdentifier;
    private String mStatusText;
    private String mTerminalId;

    /**
     * Under a bean mapper such as Jackson with default settings, JSON names follow these
     * accessors, for example authorizationCode rather than the m-prefixed field name.
     */
    public String getAuthorizationCode() { return mAuthorizationCode; }
    public void setAuthorizationCode(String authorizationCode) { mAuthorizationCode = authorizationCode; }
    public Date getCompleted() { return mCompleted; }
    public void setCompleted(Date completed) { mCompleted = completed; }
    public String getInstitute() { return mInstitute; }
    public void setInstitute(String institute) { mInstitute = institute; }
    public String getMerchantId() { return mMerchantId; }
    public void setMerchantId(String merchantId) { mMerchantId = merchantId; }
    public String getTransactionIdentifier() { return mTransactionIdentifier; }
    public void setTransactionIdentifier(String identifier) { mTransactionIdentifier = identifier; }
    public String getOriginalTransactionIdentifier() { return mOriginalTransactionIdentifier; }
    public void setOriginalTransactionIdentifier(String identifier) { mOriginalTransactionIdentifier = identifier; }
    public String getStatusText() { return mStatusText; }
    public void setStatusText(String statusText) { mStatusText = statusText; }
    public String getTerminalId() { return mTerminalId; }
    public void setTerminalId(String terminalId) { mTerminalId = terminalId; }
}
