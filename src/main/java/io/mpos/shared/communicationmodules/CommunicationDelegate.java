/*
 * Callback that a communication module reports to: raw bytes received from the accessory, and each
 * change of connection state.
 */
package io.mpos.shared.communicationmodules;

import io.mpos.accessories.AccessoryConnectionState;

public interface CommunicationDelegate {

    public void onIncomingData(byte[] data);
    public void connectionStateChanged(AccessoryConnectionState connectionState);

}
