// Stand-in for the Verifone e105 reader library (a device that can't be had here): the SDK's own
// mock reader, configured through MockSupport.
package io.mpos.accessories.verifone;

import io.mpos.internal.mock.DefaultMockPaymentAccessory;
import io.mpos.shared.communicationmodules.CommunicationModule;

public class VerifoneE105PaymentAccessory extends DefaultMockPaymentAccessory {

    public VerifoneE105PaymentAccessory(CommunicationModule communicationModule) {
        super(communicationModule);
    }
}
