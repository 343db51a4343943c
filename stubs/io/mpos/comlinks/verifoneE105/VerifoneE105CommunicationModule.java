// Stand-in for the Verifone e105 audio-jack comlink library (a device link that can't be had
// here): it links to the SDK's own mock reader, configured through MockSupport.
package io.mpos.comlinks.verifoneE105;

import android.content.Context;

import io.mpos.accessories.AccessoryOptions;
import io.mpos.internal.mock.DefaultMockCommunicationModule;

public class VerifoneE105CommunicationModule extends DefaultMockCommunicationModule {

    public VerifoneE105CommunicationModule(Context context, AccessoryOptions accessoryOptions) {
        super(accessoryOptions);
    }
}
