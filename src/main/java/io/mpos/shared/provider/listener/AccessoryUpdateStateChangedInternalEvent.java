/*
 * Carries one accessory update outcome to an AccessoryUpdateListener. Whether mRequirement is null
 * picks between the update callbacks and the check-for-update callbacks, and mIsError picks
 * failure or success, which gives four possible calls.
 */
package io.mpos.shared.provider.listener;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.errors.MposError;
import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.AccessoryUpdateListener;

public final class AccessoryUpdateStateChangedInternalEvent
        extends InternalEvent<AccessoryUpdateListener> {

    Accessory mAccessory;
    MposError mError;
    AccessoryUpdateRequirement mRequirement;
    boolean mIsError;

    /**
     * Leaves mRequirement null, so this is an update failure rather than a check failure.
     */
    public AccessoryUpdateStateChangedInternalEvent(Accessory accessory,
                                                    MposError error) {
        this(accessory);
        this.mError = error;
        this.mIsError = true;
    }

    /**
     * Reaches mIsError through the error constructor, then adds the requirement so dispatch takes
     * the check-update branch.
     */
    public AccessoryUpdateStateChangedInternalEvent(
            AccessoryUpdateRequirement accessoryUpdate, Accessory accessory,
            MposError error) {
        this(accessory, error);
        this.mRequirement = accessoryUpdate;
    }

    public AccessoryUpdateStateChangedInternalEvent(Accessory accessory) {
        this.mAccessory = accessory;
    }

    /**
     * Check-update success: a requirement and no error.
     */
    public AccessoryUpdateStateChangedInternalEvent(
            AccessoryUpdateRequirement accessoryUpdate, Accessory accessory) {
        this.mRequirement = accessoryUpdate;
        this.mAccessory = accessory;
    }

    @Override
    public void dispatch(AccessoryUpdateListener listener) {
        // A non-null requirement is the only thing that marks a check-update event, so a check
        // failure must still supply some requirement object.
        if (mRequirement == null) {
            if (mIsError) {
                listener.onAccessoryUpdateFailure(mAccessory, mError);
            } else {
                listener.onAccessoryUpdateSuccess(mAccessory);
            }
        } else {
            if (mIsError) {
                listener.onAccessoryCheckUpdateFailure(mAccessory, mError);
            } else {
                listener.onAccessoryCheckUpdateSuccess(mAccessory, mRequirement);
            }
        }
    }
}
