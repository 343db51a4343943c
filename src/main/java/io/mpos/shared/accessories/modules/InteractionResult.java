/*
 * Possible answers from an interaction: yes, no, cancel, or UNKNOWN.
 */
package io.mpos.shared.accessories.modules;

public enum InteractionResult {
    UNKNOWN,
    YES,
    NO,
    CANCEL
}
