/*
 * Groups a payment's card details as strings, with two nested holders for customer verification
 * and ICC values. Either nested holder is null when never set, so readers check it before
 * descending.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendPaymentDetailsDTO {

    private String mScheme;
    private String mSource;
    private String mMaskedAccount;
    private String mCardholderName;
    private BackendCustomerVerificationDTO mCustomerVerification;
    private BackendPaymentDetailsIccDataDTO mIccData;

    public String getScheme() { return mScheme; }
    public void setScheme(String scheme) { mScheme = scheme; }
    public String getSource() { return mSource; }
    public void setSource(String source) { mSource = source; }
    public String getMaskedAccount() { return mMaskedAccount; }
    public void setMaskedAccount(String maskedAccount) { mMaskedAccount = maskedAccount; }
    public String getCardholderName() { return mCardholderName; }
    public void setCardholderName(String cardholderName) { mCardholderName = cardholderName; }
    /**
     * The verification holder nests a further signature holder, so reaching the image takes three
     * steps with a null check at each.
     */
    public BackendCustomerVerificationDTO getCustomerVerification() { return mCustomerVerification; }
    public void setCustomerVerification(BackendCustomerVerificationDTO customerVerification) { mCustomerVerification = customerVerification; }
    public BackendPaymentDetailsIccDataDTO getIccData() { return mIccData; }
    public void setIccData(BackendPaymentDetailsIccDataDTO iccData) { mIccData = iccData; }
}
