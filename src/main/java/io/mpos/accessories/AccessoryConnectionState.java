package io.mpos.accessories;

public enum AccessoryConnectionState {
    UNKNOWN,
    CONNECTED,                          // Accessory is connected and available
    /**
     * Connected at the link level but not yet usable, unlike CONNECTED.
     */
    CONNECTED_BUT_UNAVAILABLE,
    CONFIGURING_COMMUNICATION_LINK,     // Accessory's communication link is being configured at the moment (this is no ready state)
    DISCONNECTED,                       // Accessory is not connected
}
