package io.mpos.internal.mock;

import io.mpos.accessories.AccessoryOptions;
import io.mpos.mock.MockDelay;
import io.mpos.shared.mock.MockCommunicationModule;

/**
 * The mock link that a provider creates from accessory options, configured by {@link MockSupport}.
 */
public class DefaultMockCommunicationModule extends MockCommunicationModule {

    public DefaultMockCommunicationModule(AccessoryOptions accessoryOptions) {
        // Every link gets the same process-wide configuration object, not a copy of it.
        super(MockSupport.getConfiguration(), accessoryOptions, new MockDelay(MockSupport.getConfiguration()));
    }
}
