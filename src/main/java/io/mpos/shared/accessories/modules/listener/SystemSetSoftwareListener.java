/*
 * Callback pair for a software update on a PaymentAccessory: success lists outdated
 * WhitelistAccessoryRequirement entries plus a rebootRequired flag, and failure also returns a
 * requirement list alongside the MposError.
 */
package io.mpos.shared.accessories.modules.listener;

import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.MposError;
import io.mpos.shared.provider.WhitelistAccessoryRequirement;

import java.util.List;

public interface SystemSetSoftwareListener {

    void success(PaymentAccessory aAccessory, List<WhitelistAccessoryRequirement> outdated, boolean rebootRequired);

    void failure(PaymentAccessory aPaymentAccessory, List<WhitelistAccessoryRequirement> aRequirement, MposError aMposError);
}
