/*
 * Groups three encryption states of an accessory, named SRED, PIN and generic, in a mutable holder
 * with getters and setters.
 */
package io.mpos.shared.accessories;

/**
 * No equals or hashCode is defined, so two holders with the same states compare by identity.
 */
public class EncryptionDetails {

    /**
     * All three stay UNKNOWN when the no-argument constructor is used.
     */
    private EncryptionDetailsState mSredState = EncryptionDetailsState.UNKNOWN;
    private EncryptionDetailsState mPinState = EncryptionDetailsState.UNKNOWN;
    private EncryptionDetailsState mGenericState = EncryptionDetailsState.UNKNOWN;

    public EncryptionDetails() {
    }

    /**
     * Arguments are stored as given, so passing null replaces the UNKNOWN default.
     */
    public EncryptionDetails(EncryptionDetailsState sredState,
                             EncryptionDetailsState pinState,
                             EncryptionDetailsState genericState) {
        this.mSredState = sredState;
        this.mPinState = pinState;
        this.mGenericState = genericState;
    }

    public EncryptionDetailsState getSredState() {
        return mSredState;
    }

    public void setSredState(EncryptionDetailsState sredState) {
        this.mSredState = sredState;
    }

    public EncryptionDetailsState getPinState() {
        return mPinState;
    }

    public void setPinState(EncryptionDetailsState pinState) {
        this.mPinState = pinState;
    }

    public EncryptionDetailsState getGenericState() {
        return mGenericState;
    }

    public void setGenericState(EncryptionDetailsState genericState) {
        this.mGenericState = genericState;
    }

    @Override
    public String toString() {
        return "EncryptionDetails{" +
                "mSredState=" + mSredState +
                ", mPinState=" + mPinState +
                ", mGenericState=" + mGenericState +
                '}';
    }
}
