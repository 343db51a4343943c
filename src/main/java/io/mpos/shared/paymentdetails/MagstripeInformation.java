/*
 * Holds magstripe card data: the masked account number and track data, SRED-encrypted data and its
 * KSN, encrypted PIN data and its KSN, a parsed service code and the cardholder name. The
 * five-argument constructor sets the card and SRED fields. The service code, PIN fields and
 * cardholder name stay null until their setters run.
 */
package io.mpos.shared.paymentdetails;

public class MagstripeInformation {
    private String mMaskedAccountNumber;
    /**
     * Parsed form of the three-digit service code; null until setServiceCode is called, so callers
     * of getServiceCode must check before asking it for chip or PIN hints.
     */
    private MagstripeServiceCode mServiceCode;
    private String mSredData;
    private String mSredKSN;
    private String pinData;
    private String pinKSN;
    private String mMaskedTrack2;
    private String mTrack3;
    private String mCardholderName;

    public MagstripeInformation() {
    }

    /**
     * Argument order differs from field order: the masked track 2 comes second and track 3 third.
     */
    public MagstripeInformation(String maskedAccountNumber, String maskedTrack2, String track3, String sredData, String sredKSN) {
        this.mMaskedAccountNumber = maskedAccountNumber;
        this.mMaskedTrack2 = maskedTrack2;
        this.mTrack3 = track3;
        this.mSredData = sredData;
        this.mSredKSN = sredKSN;
    }

    public String getMaskedAccountNumber() {
        return mMaskedAccountNumber;
    }

    public void setMaskedAccountNumber(String maskedAccountNumber) {
        this.mMaskedAccountNumber = maskedAccountNumber;
    }

    public String getMaskedTrack2() {
        return mMaskedTrack2;
    }

    public void setMaskedTrack2(String maskedTrack2) {
        this.mMaskedTrack2 = maskedTrack2;
    }

    public String getTrack3() {
        return mTrack3;
    }

    public void setTrack3(String track3) {
        this.mTrack3 = track3;
    }

    public String getSredData() {
        return mSredData;
    }

    public void setSredData(String sredData) {
        this.mSredData = sredData;
    }

    public String getSredKSN() {
        return mSredKSN;
    }

    public void setSredKSN(String sredKSN) {
        this.mSredKSN = sredKSN;
    }

    public MagstripeServiceCode getServiceCode() {
        return mServiceCode;
    }

    public void setServiceCode(MagstripeServiceCode mServiceCode) {
        this.mServiceCode = mServiceCode;
    }

    public String getPinData() {
        return pinData;
    }

    public void setPinData(String pinData) {
        this.pinData = pinData;
    }

    public String getPinKSN() {
        return pinKSN;
    }

    public void setPinKSN(String pinKSN) {
        this.pinKSN = pinKSN;
    }

    public String getCardholderName() {
        return mCardholderName;
    }

    /**
     * Stores the name as given, without the trimming IccInformation.setCardholderName applies, so
     * surrounding spaces are kept.
     */
    public void setCardholderName(String mCardholderName) {
        this.mCardholderName = mCardholderName;
    }

    /**
     * Prints every field, including track 3, SRED and PIN values, exactly as stored.
     */
    @Override
    public String toString() {
        return "MagstripeInformation{" +
                "mMaskedAccountNumber='" + mMaskedAccountNumber + '\'' +
                ", mServiceCode=" + mServiceCode +
                ", mSredData='" + mSredData + '\'' +
                ", mSredKSN='" + mSredKSN + '\'' +
                ", pinData='" + pinData + '\'' +
                ", pinKSN='" + pinKSN + '\'' +
                ", mMaskedTrack2='" + mMaskedTrack2 + '\'' +
                ", mTrack3='" + mTrack3 + '\'' +
                ", mCardholderName='" + mCardholderName + '\'' +
                '}';
    }
}
