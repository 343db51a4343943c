/*
 * Common parent of the accessory modules; it holds the final payment accessory reference that each
 * module acts on.
 */
package io.mpos.shared.accessories.modules;

import io.mpos.accessories.payment.PaymentAccessory;

public class AbstractModule {

    protected final PaymentAccessory mAccessory;

    public AbstractModule(PaymentAccessory pAccessory) {
        this.mAccessory = pAccessory;
    }

}
