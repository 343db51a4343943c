// Stand-in for the Miura reader library (a device that can't be had here): the SDK's own mock
// reader, configured through MockSupport.
package io.mpos.accessories.miura;

import io.mpos.internal.mock.c;
import io.mpos.shared.communicationmodules.CommunicationModule;

public class MiuraPaymentAccessory extends c {

    public MiuraPaymentAccessory(CommunicationModule communicationModule) {
        super(communicationModule);
    }
}
