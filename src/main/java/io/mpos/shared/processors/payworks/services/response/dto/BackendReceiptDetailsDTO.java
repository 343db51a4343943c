/*
 * Holds an authorization code string and a nested EMV entity with application and verification
 * fields. There are plain getters and setters with no checks, and either field stays null until it
 * is set.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendReceiptDetailsDTO {

    private String mAuthorizationCode;
    private BackendReceiptDetailsEntityDTO mEmv;

    public String getAuthorizationCode() { return mAuthorizationCode; }
    public void setAuthorizationCode(String authorizationCode) { mAuthorizationCode = authorizationCode; }
    public BackendReceiptDetailsEntityDTO getEmv() { return mEmv; }
    public void setEmv(BackendReceiptDetailsEntityDTO emv) { mEmv = emv; }
}
