/*
 * Ways an accessory can be connected, with UNKNOWN as the first value.
 */
package io.mpos.accessories;

public enum AccessoryConnectionType {
    UNKNOWN,
    BONJOUR,
    EXTERNAL_ACCESSORY,
    TCP,
    AUDIO_JACK,
    INTEGRATED,
    BLUETOOTH
}
