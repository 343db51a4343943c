package io.mpos.internal.workflows.accessory;

import java.util.EnumSet;

/**
 * Whether an accessory update activated encryption, and the keys the accessory now has.
 */
public class EncryptionInformation {

    /**
     * Key kinds an accessory can report as ready.
     */
    public enum Key {
        GENERIC,
        PIN,
        SRED
    }

    private final boolean mUpdated;
    private final EnumSet<Key> mAvailable;

    /**
     * The set is kept as passed in, not copied.
     */
    public EncryptionInformation(boolean updated, EnumSet<Key> available) {
        mUpdated = updated;
        mAvailable = available;
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public Iterable<Key> getAvailableKeys() {
        return mAvailable;
    }
}
