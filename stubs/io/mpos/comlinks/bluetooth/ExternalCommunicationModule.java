// Stand-in for the Bluetooth comlink library (a device link that can't be had here): it links to
// the SDK's own mock reader, configured through MockSupport.
package io.mpos.comlinks.bluetooth;

import android.content.Context;

import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.internal.mock.MockSupport;
import io.mpos.mock.MockDelay;
import io.mpos.shared.mock.MockCommunicationModule;

public class ExternalCommunicationModule extends MockCommunicationModule {

    public ExternalCommunicationModule(Context context, AccessoryOptions accessoryOptions) {
        super(MockSupport.getConfiguration(), accessoryOptions, new MockDelay(MockSupport.getConfiguration()));
    }

    public ExternalCommunicationModule(Context context, AccessoryParameters accessoryParameters) {
        super(MockSupport.getConfiguration(), accessoryParameters, new MockDelay(MockSupport.getConfiguration()));
    }
}
