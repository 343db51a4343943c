/*
 * Display update support that also carries PIN entry information.
 */
package io.mpos.accessories.displayupdate;

import io.mpos.paymentdetails.PinInformation;

public interface PINDisplayUpdateSupport extends DisplayUpdateSupport {
    PinInformation getPinInformation();
}
