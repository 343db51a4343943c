package io.mpos.accessories;

/**
 * Builds AccessoryOptions for each supported transport; each call returns a new instance.
 */
public interface AccessoryOptionsFactory {

    /**
     * Creates an {@link AccessoryOptions} instance for an accessory connecting through Bluetooth
     *
     * @param type One of the accessories supporting Bluetooth
     * @return A new {@link AccessoryOptions} instance
     */
    @Deprecated
    AccessoryOptions createBluetoothOptions(AccessoryType type,
                                            String bundleName,
                                            String optionalFilterMacAddress);

    /**
     * Creates an {@link AccessoryOptions} instance for an accessory connecting through Bluetooth
     *
     * @param family One of the accessories supporting Bluetooth
     * @param bundleName Bundle name used for the bluetooth connection
     * @param optionalFilterMacAddress Optionally filters additionally on MAC address.
     * @return A new {@link AccessoryOptions} instance
     */
    AccessoryOptions createBluetoothOptions(AccessoryFamily family, String bundleName, String optionalFilterMacAddress);

    /**
     * Creates an {@link AccessoryOptions} instance for an accessory connecting through AudioJack
     *
     * @param type One of the accessories supporting AudioJack
     * @return A new {@link AccessoryOptions} instance
     */
    AccessoryOptions createAudioJackOptions(AccessoryType type);

    /**
     * Creates an {@link AccessoryOptions} instance for an accessory connecting through AudioJack
     *
     * @param family One of the accessories supporting AudioJack
     * @return A new {@link AccessoryOptions} instance
     */
    AccessoryOptions createAudioJackOptions(AccessoryFamily family);

    /**
     * Creates an {@link AccessoryOptions} instance for a mock accessory
     *
     * @return A new {@link AccessoryOptions} instance
     */
    AccessoryOptions createMockOptions();

}
