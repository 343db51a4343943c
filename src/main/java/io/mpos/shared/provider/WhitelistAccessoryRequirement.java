/*
 * Holds one whitelist accessory entry as a mutable bean: a name, a version, data and a signature
 * as byte arrays, and MD5 and SHA-256 strings, set one by one with no checks. equals and hashCode
 * use all six fields, so entries with equal content match in sets and maps. The arrays are stored
 * and returned by reference, so writing into one after setting it changes this object's equality
 * and hash.
 */
package io.mpos.shared.provider;

import java.util.Arrays;

public class WhitelistAccessoryRequirement {

    String mName;
    String mVersion;
    byte[] mData;
    byte[] mSignature;
    String mMd5;
    String mSha256;

    public WhitelistAccessoryRequirement() {
    }

    /**
     * Sets only the name; the other five fields stay null, and equals and hashCode treat null as a
     * value of its own.
     */
    public WhitelistAccessoryRequirement(final String mName) {
        this.mName = mName;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(final String version) {
        this.mVersion = version;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(final byte[] data) {
        this.mData = data;
    }

    public byte[] getSignature() {
        return mSignature;
    }

    public void setSignature(final byte[] signature) {
        this.mSignature = signature;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(final String md5) {
        this.mMd5 = md5;
    }

    public String getSha256() {
        return mSha256;
    }

    public void setSha256(final String sha256) {
        this.mSha256 = sha256;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order. The two arrays are joined as plain objects, so the
        // text shows each array's type and identity hash, not its bytes.
        return "WhitelistAccessoryRequirement{" + "mName='" + mName
                + '\'' + ", mVersion='"
                + mVersion + '\'' + ", mData='"
                + mData + '\'' + ", mSignature='"
                + mSignature + '\'' + ", mMd5='"
                + mMd5 + '\'' + ", mSha256='"
                + mSha256 + '\'' + '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final WhitelistAccessoryRequirement that = (WhitelistAccessoryRequirement) o;

        // The byte arrays are compared by content.
        if (!Arrays.equals(mData, that.mData)) return false;
        // Each String field is compared null-safely: two nulls match, and null against a non-null
        // value does not.
        if (mMd5 != null ? !mMd5.equals(that.mMd5) : that.mMd5 != null) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mSha256 != null ? !mSha256.equals(that.mSha256) : that.mSha256 != null) return false;
        if (!Arrays.equals(mSignature, that.mSignature)) {
            return false;
        }
        if (mVersion != null ? !mVersion.equals(that.mVersion) : that.mVersion != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; the arrays hash by content.
        int result = mName != null ? mName.hashCode() : 0;
        // Folds each field in with the multiplier 31. A null string adds 0, and Arrays.hashCode of
        // a null array is 0, so an entry with all fields null hashes to 0.
        result = 31 * result + (mVersion != null ? mVersion.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(mData);
        result = 31 * result + Arrays.hashCode(mSignature);
        result = 31 * result + (mMd5 != null ? mMd5.hashCode() : 0);
        result = 31 * result + (mSha256 != null ? mSha256.hashCode() : 0);
        return result;
    }
}
