/*
 * Immutable value describing one configuration item by name, version, hash and signature, all set
 * once by the constructor and compared field by field in equals and hashCode.
 */
package io.mpos.shared.workflows.accessory;

public class ConfigurationItem {

    /**
     * Final fields with no setters keep an item unchanged after construction, so its hashCode
     * stays stable while it is used as a key.
     */
    private final String mName;
    private final String mVersion;
    private final String mHash;
    private final String mSignature;

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getHash() {
        return mHash;
    }

    public String getSignature() {
        return mSignature;
    }

    public ConfigurationItem(String name, String version, String hash, String signature) {
        mName = name;
        mVersion = version;
        mHash = hash;
        mSignature = signature;
    }

    @Override
    public String toString() {
        // Null fields are printed as the text null.
        return "ConfigurationItem{" +
                "mName=" + mName +
                ", mVersion=" + mVersion +
                ", mHash=" + mHash +
                ", mSignature=" + mSignature +
                '}';
    }

    /**
     * Uses instanceof rather than a class check, so an instance of a subclass can equal a
     * ConfigurationItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null){
            return false;
        } else if (!(obj instanceof ConfigurationItem)){
            return false;
        }
        // Fields are compared null-safe: a null field only equals a null field.
        final ConfigurationItem other = ((ConfigurationItem)obj);
        if(mName != null ? !mName.equals(other.mName) : other.mName != null) {
            return false;
        }
        if(mVersion != null ? !mVersion.equals(other.mVersion) : other.mVersion != null) {
            return false;
        }
        if(mHash != null ? !mHash.equals(other.mHash) : other.mHash != null) {
            return false;
        }
        if(mSignature != null ? !mSignature.equals(other.mSignature) : other.mSignature != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal items get equal hashes; the
        // field order differing from equals does not matter. With all fields null the result is 5
        // * 89^4 = 313711205.
        int hash = 5;
        // Null fields add 0.
        hash = 89 * hash + (mName != null ? mName.hashCode() : 0);
        hash = 89 * hash + (mVersion != null ? mVersion.hashCode() : 0);
        hash = 89 * hash + (mSignature != null ? mSignature.hashCode() : 0);
        hash = 89 * hash + (mHash != null ? mHash.hashCode() : 0);
        return hash;
    }
}
