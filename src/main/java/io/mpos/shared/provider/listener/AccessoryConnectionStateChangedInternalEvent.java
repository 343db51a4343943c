/*
 * Carries one accessory connect or disconnect outcome to an AccessoryConnectionStateListener. The
 * constructor chosen fixes two flags, connect versus disconnect and error versus success, and
 * dispatch maps that pair onto exactly one of the four callbacks.
 */
package io.mpos.shared.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.errors.MposError;
import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.AccessoryConnectionStateListener;

class AccessoryConnectionStateChangedInternalEvent
        extends InternalEvent<AccessoryConnectionStateListener> {

    Accessory mAccessory;
    MposError mError;
    boolean mIsConnect;
    boolean mIsError;

    /**
     * Chains to the two-argument constructor first, then marks the error; mIsError is set only on
     * this path.
     */
    public AccessoryConnectionStateChangedInternalEvent(
            boolean isConnect, Accessory accessory, MposError error) {
        this(isConnect, accessory);
        this.mError = error;
        this.mIsError = true;
    }

    public AccessoryConnectionStateChangedInternalEvent(
            boolean isConnect, Accessory accessory) {
        this.mIsConnect = isConnect;
        this.mAccessory = accessory;
    }

    /**
     * Used for a connect failure where no accessory exists, so mAccessory stays null.
     */
    public AccessoryConnectionStateChangedInternalEvent(
            boolean isConnect, MposError error) {
        this(isConnect, null, error);
    }

    @Override
    public void dispatch(AccessoryConnectionStateListener listener) {
        if (mIsConnect) {
            if (mIsError) {
                // A connect failure forwards only the error; any accessory given is dropped.
                listener.onAccessoryConnectFailure(mError);
            } else {
                listener.onAccessoryConnectSuccess(mAccessory);
            }
        } else {
            if (mIsError) {
                listener.onAccessoryDisconnectFailure(mAccessory, mError);
            } else {
                listener.onAccessoryDisconnectSuccess(mAccessory);
            }
        }
    }
}
