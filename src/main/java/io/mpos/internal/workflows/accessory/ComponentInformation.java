package io.mpos.internal.workflows.accessory;

import io.mpos.shared.workflows.accessory.ConfigurationItem;

/**
 * What an accessory update installed: whether it updated anything, the version the gateway asked
 * for, and the configuration the accessory now holds.
 */
public class ComponentInformation {

    /**
     * Whether the update changed the accessory.
     */
    private final boolean mUpdated;
    private final String mServerVersion;
    private final ConfigurationItem[] mItems;

    /**
     * The array is stored as given, not copied, so later changes to it show through getItems.
     */
    public ComponentInformation(boolean updated, String serverVersion, ConfigurationItem[] items) {
        mUpdated = updated;
        mServerVersion = serverVersion;
        mItems = items;
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public String getServerVersion() {
        return mServerVersion;
    }

    public ConfigurationItem[] getItems() {
        return mItems;
    }
}
