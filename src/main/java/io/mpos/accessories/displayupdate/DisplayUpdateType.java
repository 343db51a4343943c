/*
 * Kinds of display update: plain text or PIN entry.
 */
package io.mpos.accessories.displayupdate;

public enum DisplayUpdateType {
    TEXT,
    PIN
}
