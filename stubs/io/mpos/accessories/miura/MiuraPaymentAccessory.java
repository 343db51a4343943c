// Stand-in for the Miura reader library (a device that can't be had here): the SDK's own mock
// reader, configured through MockSupport.
package io.mpos.accessories.miura;

import io.mpos.internal.mock.DefaultMockPaymentAccessory;
import io.mpos.shared.communicationmodules.CommunicationModule;

public class MiuraPaymentAccessory extends DefaultMockPaymentAccessory {

    public MiuraPaymentAccessory(CommunicationModule communicationModule) {
        super(communicationModule);
    }
}
