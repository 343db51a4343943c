/*
 * Specific accessory models, plus UNKNOWN and a MOCK type.
 */
package io.mpos.accessories;

public enum AccessoryType {
    UNKNOWN,
    MIURA_SHUTTLE,
    MIURA_M007,
    MIURA_M010,
    VERIFONE_E105,
    MOCK
}
