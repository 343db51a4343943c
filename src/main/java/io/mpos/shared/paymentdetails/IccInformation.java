package io.mpos.shared.paymentdetails;

/**
 * Represents a chip card (ICC) to be processed.
 */
public class IccInformation {

    /**
     * The masked primary account number (PAN).
     */
    protected String mMaskedAccountNumber;

    /**
     * The card sequence number (CSN).
     */
    protected String mCardSequenceNUmber;

    /**
     * The expiration date.
     */
    protected String mExpirationDate;

    /**
     * The SRED (secure reading and exchange of data) encrypted data.
     */
    protected String mSredData;

    /**
     * The SRED key serial number (KSN).
     */
    protected String mSredKSN;

    /**
     * The encrypted PIN data.
     */
    protected String mPinData;

    /**
     * The KSN for the encrypted PIN data.
     */
    protected String mPinKSN;

    /**
     * Track 2 equivalent data in masked form.
     */
    protected String mMaskedTrack2;

    /**
     * The cardholder name.
     */
    protected String mCardholderName;

    /**
     * Creates an empty ICC information container.
     */
    public IccInformation() {}

    /**
     * Creates a {@link IccInformation} instance given the parameters.
     *
     * @param mMaskedAccountNumber the masked PAN (primary account number).
     * @param mCardSequenceNUmber  the card sequence number (CSN).
     * @param mExpirationDate      the expiration date.
     * @param mSredData            the SRED data.
     * @param mSredKSN             the SRED KSN (key serial number).
     */
    public IccInformation(String mMaskedAccountNumber,
            String mCardSequenceNUmber,
            String mExpirationDate,
            String mSredData,
            String mSredKSN) {
        this.mMaskedAccountNumber = mMaskedAccountNumber;
        this.mCardSequenceNUmber = mCardSequenceNUmber;
        this.mExpirationDate = mExpirationDate;
        this.mSredData = mSredData;
        this.mSredKSN = mSredKSN;
    }

    /**
     * Returns the masked PAN (primary account number).
     *
     * @return the masked PAN (primary account number).
     */
    public String getMaskedAccountNumber() {
        return mMaskedAccountNumber;
    }

    /**
     * Sets the masked PAN (primary account number).
     *
     * @param mMaskedAccountNumber the masked PAN (primary account number).
     */
    public void setMaskedAccountNumber(String mMaskedAccountNumber) {
        this.mMaskedAccountNumber = mMaskedAccountNumber;
    }

    /**
     * Returns the card sequence number (CSN).
     *
     * @return the card sequence number (CSN).
     */
    public String getCardSequenceNumber() {
        return mCardSequenceNUmber;
    }

    /**
     * Sets the card sequence number (CSN).
     *
     * @param mCardSequenceNUmber the card sequence number (CSN).
     */
    public void setCardSequenceNumber(String mCardSequenceNUmber) {
        this.mCardSequenceNUmber = mCardSequenceNUmber;
    }

    /**
     * Returns the expiration date.
     *
     * @return the expiration date.
     */
    public String getExpirationDate() {
        return mExpirationDate;
    }

    /**
     * Sets the expiration date.
     *
     * @param mExpirationDate the expiration date.
     */
    public void setExpirationDate(String mExpirationDate) {
        this.mExpirationDate = mExpirationDate;
    }

    /**
     * Returns the SRED data.
     *
     * @return the SRED data.
     */
    public String getSredData() {
        return mSredData;
    }

    /**
     * Sets the SRED data.
     *
     * @param mSredData the SRED data.
     */
    public void setSredData(String mSredData) {
        this.mSredData = mSredData;
    }

    /**
     * Returns the SRED KSN (key serial number).
     *
     * @return the SRED KSN (key serial number).
     */
    public String getSredKSN() {
        return mSredKSN;
    }

    /**
     * Sets the SRED KSN (key serial number).
     *
     * @param mSredKSN the SRED KSN (key serial number).
     */
    public void setSredKSN(String mSredKSN) {
        this.mSredKSN = mSredKSN;
    }

    /**
     * Returns the encrypted PIN data.
     *
     * @return the encrypted PIN data.
     */
    public String getPinData() {
        return mPinData;
    }

    /**
     * Sets the encrypted PIN data.
     *
     * @param pinData the encrypted PIN data.
     */
    public void setPinData(String pinData) {
        this.mPinData = pinData;
    }

    /**
     * Returns the KSN for the encrypted PIN data.
     *
     * @return the KSN for the encrypted PIN data.
     */
    public String getPinKSN() {
        return mPinKSN;
    }

    /**
     * Sets the KSN for the encrypted PIN data.
     *
     * @param pinKSN the KSN for the encrypted PIN data.
     */
    public void setPinKSN(String pinKSN) {
        this.mPinKSN = pinKSN;
    }

    /**
     * Returns the masked track 2 equivalent data.
     *
     * @return masked track 2 equivalent data.
     */
    public String getMaskedTrack2() {
        return mMaskedTrack2;
    }

    /**
     * Sets the masked track 2 equivalent data.
     *
     * @param maskedTrack2 masked track 2 equivalent data.
     */
    public void setMaskedTrack2(String maskedTrack2) {
        this.mMaskedTrack2 = maskedTrack2;
    }

    /**
     * Returns the cardholder name.
     *
     * @return cardholder name
     */
    public String getCardholderName() {
        return mCardholderName;
    }

    /**
     * Sets the cardholder name, trimmed of surrounding whitespace.
     *
     * @param cardholderName cardholder name
     */
    public void setCardholderName(String cardholderName) {
        // Trimming only when not null lets callers clear the name by passing null.
        if (cardholderName != null) {
            cardholderName = cardholderName.trim();
        }
        this.mCardholderName = cardholderName;
    }

    @Override
    public String toString() {
        // This output contains the SRED data, the PIN data and the KSNs, so any logging of it
        // exposes them as well.
        return "IccInformation{" +
                "mMaskedAccountNumber='" + mMaskedAccountNumber + '\'' +
                ", mCardSequenceNUmber='" + mCardSequenceNUmber + '\'' +
                ", mExpirationDate='" + mExpirationDate + '\'' +
                ", mSredData='" + mSredData + '\'' +
                ", mSredKSN='" + mSredKSN + '\'' +
                ", mPinData='" + mPinData + '\'' +
                ", mPinKSN='" + mPinKSN + '\'' +
                ", mMaskedTrack2='" + mMaskedTrack2 + '\'' +
                ", mCardholderName='" + mCardholderName + '\'' +
                '}';
    }
}
