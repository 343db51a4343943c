/*
 * Describes the outcome of an accessory update in two parts. One is about a component, with a
 * server version, an updated flag and an array of configuration items. The other is about
 * encryption, with an updated flag and an array of names. Each part is a plain mutable holder with
 * no checks.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendNotifyAccessoryWasUpdatedServicePayloadDTO {

    private ComponentInformationDTO mComponent;
    private EncryptionInformationDTO mEncryption;

    public ComponentInformationDTO getComponent() { return mComponent; }
    public void setComponent(ComponentInformationDTO component) { mComponent = component; }
    public EncryptionInformationDTO getEncryption() { return mEncryption; }
    public void setEncryption(EncryptionInformationDTO encryption) { mEncryption = encryption; }

    public static class ComponentInformationDTO {

        private String mServerVersion;
        /**
         * A primitive boolean, so it reads false rather than null when never set; the encryption
         * flag below works the same way.
         */
        private boolean mUpdated;
        private ConfigurationInformationDTO[] mItems;

        public String getServerVersion() { return mServerVersion; }
        public void setServerVersion(String serverVersion) { mServerVersion = serverVersion; }
        public boolean getUpdated() { return mUpdated; }
        public void setUpdated(boolean updated) { mUpdated = updated; }
        /**
         * Returns the stored array itself, not a copy, so writes to it change this object; it is
         * null when never set.
         */
        public ConfigurationInformationDTO[] getItems() { return mItems; }
        public void setItems(ConfigurationInformationDTO[] items) { mItems = items; }
    }

    public static class ConfigurationInformationDTO {

        private String mName;
        private String mVersion;
        private String mHash;
        private String mSignature;

        /**
         * The no-argument constructor lets a bean mapper create an empty instance. The
         * four-argument one fills every field at once and does not check for null, so hash and
         * signature may be null.
         */
        public ConfigurationInformationDTO() {
        }

        public ConfigurationInformationDTO(String name, String version, String hash, String signature) {
            mName = name;
            mVersion = version;
            mHash = hash;
            mSignature = signature;
        }

        public String getName() { return mName; }
        public void setName(String name) { mName = name; }
        public String getVersion() { return mVersion; }
        public void setVersion(String version) { mVersion = version; }
        public String getHash() { return mHash; }
        public void setHash(String hash) { mHash = hash; }
        public String getSignature() { return mSignature; }
        public void setSignature(String signature) { mSignature = signature; }
    }

    public static class EncryptionInformationDTO {

        private boolean mUpdated;
        private String[] mAvailable;

        public boolean getUpdated() { return mUpdated; }
        public void setUpdated(boolean updated) { mUpdated = updated; }
        public String[] getAvailable() { return mAvailable; }
        public void setAvailable(String[] available) { mAvailable = available; }
    }
}
