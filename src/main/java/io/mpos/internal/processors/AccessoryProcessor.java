package io.mpos.internal.processors;

import io.mpos.internal.workflows.accessory.ComponentInformation;
import io.mpos.internal.workflows.accessory.EncryptionInformation;
import io.mpos.shared.accessories.modules.AccessoryKeys;
import io.mpos.shared.accessories.modules.AccessoryKeysWrapper;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.provider.WhitelistAccessory;

import java.util.Set;

/**
 * The gateway side of accessories: which accessories the merchant may use and the versions and
 * encryption they must have. Results arrive through the listeners, off the caller's thread.
 */
public interface AccessoryProcessor {

    /**
     * The merchant's whitelist, with the software, configuration and firmware each accessory needs.
     */
    void loadWhitelist(AbstractPaymentAccessory accessory, GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Set<WhitelistAccessory>> listener);

    /**
     * Has the gateway generate the encryption keys for the accessory from the data the accessory's
     * security module gave when its encryption was initialized.
     */
    void generateKeys(AbstractPaymentAccessory accessory, AccessoryKeysWrapper accessoryKeys, GenericOperationSuccessFailureListener<AbstractPaymentAccessory, AccessoryKeys> listener);

    /**
     * Tells the gateway what the accessory now holds after an update.
     */
    void notifyAccessoryUpdated(AbstractPaymentAccessory accessory, ComponentInformation componentInformation, EncryptionInformation encryptionInformation, GenericOperationSuccessFailureListener<AbstractPaymentAccessory, Void> listener);
}
