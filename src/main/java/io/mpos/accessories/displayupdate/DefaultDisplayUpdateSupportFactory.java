/*
 * Turns generic display update support into its PIN form when the given object supports it.
 */
package io.mpos.accessories.displayupdate;

import io.mpos.shared.accessories.displayupdate.DefaultPINDisplayUpdateSupport;

public class DefaultDisplayUpdateSupportFactory {
    /**
     * The result is the same object, cast, only when it is a DefaultPINDisplayUpdateSupport; any
     * other value, including null, fails instanceof and returns null.
     */
    public PINDisplayUpdateSupport createPINDisplayUpdateSupport(DisplayUpdateSupport displayUpdateSupport) {
        if (displayUpdateSupport instanceof DefaultPINDisplayUpdateSupport) {
            return (PINDisplayUpdateSupport) displayUpdateSupport;
        } else {
            return null;
        }
    }
}
