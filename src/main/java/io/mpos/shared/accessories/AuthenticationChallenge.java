/*
 * Carries challenge data together with a KSN string as a mutable value whose equality rests on
 * both fields.
 */
package io.mpos.shared.accessories;

import io.mpos.shared.helper.Helper;

public class AuthenticationChallenge {

    String mData;
    String mKSN;

    public AuthenticationChallenge() {
    }

    public AuthenticationChallenge(String data, String ksn) {
        mData = data;
        mKSN = ksn;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public String getKsn() {
        return mKSN;
    }

    public void setKsn(String ksn) {
        this.mKSN = ksn;
    }

    /**
     * Stores the Base64 form of the bytes, trimmed of leading and trailing whitespace.
     */
    public void setAndEncodeData(byte[] data){
        mData = Helper.encodeBase64(data).trim();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthenticationChallenge)) return false;

        AuthenticationChallenge that = (AuthenticationChallenge) o;

        // Both fields take part, and nulls are handled. Since both fields are mutable and feed
        // hashCode, an instance should not be changed while it sits in a hash-based collection.
        if (mData != null ? !mData.equals(that.mData) : that.mData != null) return false;
        if (mKSN != null ? !mKSN.equals(that.mKSN) : that.mKSN != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mData != null ? mData.hashCode() : 0;
        result = 31 * result + (mKSN != null ? mKSN.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AuthenticationChallenge{" +
                "mData='" + mData + '\'' +
                ", mKSN='" + mKSN + '\'' +
                '}';
    }
}
