/*
 * Hardware families an accessory can belong to, including a mock family.
 */
package io.mpos.accessories;

public enum AccessoryFamily {
    UNKNOWN,
    MIURA_MPI,
    VERIFONE_E105,
    MOCK,
    VERIFONE_VIPA,
    PAX,
    PAX_DSERIES
}
