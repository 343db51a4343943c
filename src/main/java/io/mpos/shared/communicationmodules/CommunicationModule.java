/*
 * Base transport for talking to an accessory. Subclasses implement sending, connecting and
 * disconnecting. Connection state and type both start UNKNOWN. Subclasses report changes through
 * setConnectionState, which records the new state and forwards it to the delegate when one is set.
 * connect receives the delegate, but this class never assigns mDelegate itself.
 */
package io.mpos.shared.communicationmodules;

import io.mpos.accessories.AccessoryConnectionState;
import io.mpos.accessories.AccessoryConnectionType;
import io.mpos.accessories.AccessoryOptions;

public abstract class CommunicationModule {

    protected AccessoryConnectionState mConnectionState;
    protected AccessoryConnectionType mConnectionType;
    protected CommunicationDelegate mDelegate;

    protected AccessoryOptions mAccesoryOptions;
    
    public CommunicationModule(AccessoryOptions accessoryOptions) {
    	mAccesoryOptions = accessoryOptions;
    	mConnectionState = AccessoryConnectionState.UNKNOWN;
    	mConnectionType = AccessoryConnectionType.UNKNOWN;
    }

    public abstract void sendData(byte[] data);

    public abstract void connect(CommunicationDelegate delegate, SuccessFailureListener listener);

    public abstract void disconnect(SuccessFailureListener listener);

    public AccessoryConnectionState getConnectionState() {
        return mConnectionState;
    }

    public AccessoryConnectionType getConnectionType() {
        return mConnectionType;
    }

    /**
     * The state is always recorded; with no delegate set, nobody is notified of the change.
     */
    protected void setConnectionState(AccessoryConnectionState connectionState) {
        mConnectionState = connectionState;
        if (mDelegate != null) {
        	mDelegate.connectionStateChanged(connectionState);
        }
    }
}
