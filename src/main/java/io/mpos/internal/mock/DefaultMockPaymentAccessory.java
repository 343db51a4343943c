package io.mpos.internal.mock;

import io.mpos.mock.MockDelay;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.config.DelayConfig;
import io.mpos.shared.mock.MockPaymentAccessory;

/**
 * The mock reader that a provider creates on a mock link, configured by {@link MockSupport}.
 */
public class DefaultMockPaymentAccessory extends MockPaymentAccessory {

    public DefaultMockPaymentAccessory(CommunicationModule communicationModule) {
        // The long delay is passed to DelayConfig as a value read here, so a later change to the
        // configuration does not reach it.
        super(MockSupport.getConfiguration(), communicationModule, new MockDelay(MockSupport.getConfiguration()),
                new DelayConfig(MockSupport.getConfiguration().getDelayLong()));
    }
}
