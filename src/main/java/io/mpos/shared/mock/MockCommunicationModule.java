/*
 * Simulates the accessory link. connect and disconnect switch the connection state after a short
 * mock delay and then report success. sendData loops each sent array back to the delegate as
 * incoming data. The delayed runnables read the base class's shared state and delegate fields when
 * they fire, not when they are scheduled.
 */
package io.mpos.shared.mock;

import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryOptions;
import io.mpos.accessories.parameters.AccessoryParameters;
import io.mpos.mock.MockConfiguration;
import io.mpos.mock.MockDelay;
import io.mpos.shared.communicationmodules.CommunicationDelegate;
import io.mpos.shared.communicationmodules.CommunicationModule;
import io.mpos.shared.communicationmodules.SuccessFailureListener;
import io.mpos.shared.helper.Log;

/**
 * The link to the mock accessory. It configures and opens the link with the mock's delays; bytes
 * sent over it come back as incoming data.
 */
public class MockCommunicationModule extends CommunicationModule {

    private static final String TAG = "MockCommunicationModule";

    private final MockDelay mMockDelay;

    public MockCommunicationModule(MockConfiguration mockConfiguration, AccessoryParameters accessoryParameters, MockDelay mockDelay) {
        // Delegates with null options, so the connection type is taken from the parameters here,
        // after the other constructor has run.
        this(mockConfiguration, (AccessoryOptions) null, mockDelay);
        mConnectionType = accessoryParameters.getAccessoryConnectionType();
    }

    protected MockCommunicationModule(MockConfiguration mockConfiguration, AccessoryOptions accessoryOptions, MockDelay mockDelay) {
        super(accessoryOptions);
        mMockDelay = mockDelay;
        // A new module starts disconnected, and the connection type comes from the options only
        // when options are given.
        mConnectionState = AccessoryConnectionState.DISCONNECTED;
        if (accessoryOptions != null) {
            mConnectionType = accessoryOptions.getConnectionType();
        }
    }

    @Override
    public void sendData(final byte[] data) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // The check happens when the delay ends. Data sent before connect completes, or
                // after disconnect, is dropped; otherwise the same array reference comes back.
                if (mDelegate != null && mConnectionState == AccessoryConnectionState.CONNECTED) {
                    mDelegate.onIncomingData(data);
                }
            }
        });
    }

    @Override
    public void connect(CommunicationDelegate delegate, final SuccessFailureListener listener) {
        mDelegate = delegate;
        // The state becomes CONFIGURING_COMMUNICATION_LINK at once and CONNECTED only when the
        // delay ends, just before onSuccess.
        setConnectionState(AccessoryConnectionState.CONFIGURING_COMMUNICATION_LINK);
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                Log.t(TAG, "link established");
                setConnectionState(AccessoryConnectionState.CONNECTED);
                listener.onSuccess(null);
            }
        });
    }

    @Override
    public void disconnect(final SuccessFailureListener listener) {
        mMockDelay.runShort(new Runnable() {
            @Override
            public void run() {
                // The delegate is kept, and this state change alone stops sendData from
                // delivering.
                setConnectionState(AccessoryConnectionState.DISCONNECTED);
                listener.onSuccess(null);
            }
        });
    }
}
