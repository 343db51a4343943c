/*
 * Connect and disconnect outcomes. A connect failure carries only an MposError with no Accessory,
 * whereas a disconnect failure passes the accessory along with the error.
 */
package io.mpos.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;

public interface AccessoryConnectionStateListener extends MposListener {

    void onAccessoryConnectSuccess(Accessory connectedAccessory);

    void onAccessoryConnectFailure(MposError mposError);

    void onAccessoryDisconnectSuccess(Accessory disconnectedAccessory);

    void onAccessoryDisconnectFailure(Accessory disconnectedAccessory, MposError mposError);

}
