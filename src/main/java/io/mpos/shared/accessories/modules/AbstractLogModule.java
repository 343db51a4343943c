/*
 * Base contract for reading and deleting an accessory's log, each call answering through its own
 * listener type.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.shared.accessories.modules.listener.LogDeleteListener;
import io.mpos.shared.accessories.modules.listener.LogGetListener;

public abstract class AbstractLogModule extends AbstractModule {

    public AbstractLogModule(PaymentAccessory pAccessory) {
        super(pAccessory);
    }

    abstract public void getLog(LogGetListener pListener);

    abstract public void deleteLog(LogDeleteListener pListener);

}
