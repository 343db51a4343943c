/*
 * Base contract for an accessory's encryption and authentication: querying encryption status,
 * initializing it, installing keys and activating it, and running a two-step challenge exchange.
 * Every call returns its result through a listener, and both challenge steps report an
 * AuthenticationChallenge.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.shared.accessories.AuthenticationChallenge;
import io.mpos.shared.accessories.modules.listener.EncryptionActivateListener;
import io.mpos.shared.accessories.modules.listener.EncryptionGetStatusListener;
import io.mpos.shared.accessories.modules.listener.EncryptionInitializeListener;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;

public abstract class AbstractSecurityModule extends AbstractModule {

    public AbstractSecurityModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void getEncryptionStatus(EncryptionGetStatusListener pListener);

    abstract public void initializeEncryption(EncryptionInitializeListener pListener);

    /**
     * Installs the given keys and then activates encryption.
     */
    abstract public void activateEncryption(AccessoryKeys pAccessoryKeys, EncryptionActivateListener pListener);

    /**
     * Both challenge steps use one listener type, so a single handler can receive the result of
     * either step.
     */
    abstract public void startAuthenticationChallenge(byte[] pChallenge, GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge> pListener);

    abstract public void completeAuthenticationChallenge(byte[] pChallenge, GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge> pListener);

}
