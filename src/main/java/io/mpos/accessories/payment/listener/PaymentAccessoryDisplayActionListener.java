/*
 * Callback for a display action: success, or failure carrying an MposError.
 */
package io.mpos.accessories.payment.listener;

import io.mpos.errors.MposError;

public interface PaymentAccessoryDisplayActionListener {
    void success();
    void failure(MposError error);
}
