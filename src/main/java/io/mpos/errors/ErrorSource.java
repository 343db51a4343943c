/*
 * Broad origins of an error; each ErrorType maps to one of them.
 */
package io.mpos.errors;

public enum ErrorSource {
    UNKNOWN,
    PARAMETER,
    TRANSACTION,
    ACCESSORY,
    SERVER,
    SDK,
    INTERNAL
}
