/*
 * Callback for a user confirmation; success reports whether the user cancelled.
 */
package io.mpos.accessories.payment.listener;

import io.mpos.errors.MposError;

public interface PaymentAccessoryUserConfirmationListener {
    void success(boolean cancelled);
    void failure(MposError error);
}
