/*
 * Callback for numeric user input; success delivers the entered digits as a String.
 */
package io.mpos.accessories.payment.listener;

import io.mpos.errors.MposError;

public interface PaymentAccessoryUserNumericInputListener {
    void success(String numericInput);
    void failure(MposError error);
}
