/*
 * Runs a two-step challenge against the accessory's security module. Sixteen fresh random bytes
 * start it, and the accessory's base64 answer is decoded and passed back to complete it, with the
 * accessory shown as AUTHENTICATING throughout. Both steps report through one shared listener,
 * which returns the accessory to IDLE before telling the caller.
 */
package io.mpos.internal.workflows.accessory;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryState;
import io.mpos.errors.MposError;
import io.mpos.internal.workflows.Workflow;
import io.mpos.shared.accessories.AuthenticationChallenge;
import io.mpos.shared.accessories.modules.listener.GenericOperationSuccessFailureListener;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.helper.Helper;
import io.mpos.shared.provider.DefaultProvider;

import java.security.SecureRandom;

/**
 * Authenticates the accessory with a random challenge: the accessory answers it, and the answer
 * completes the challenge.
 */
public class AccessoryAuthenticationWorkflow extends Workflow {

    public AccessoryAuthenticationWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        super(provider, accessory);
    }

    public void execute(final GenericOperationSuccessFailureListener<Workflow, Void> listener) {
        byte[] challenge = new byte[16];
        // Each run draws a new challenge from its own SecureRandom.
        new SecureRandom().nextBytes(challenge);
        mAccessory.propagateAccessoryState(AccessoryState.AUTHENTICATING);
        // Shared by both steps, so a failure of either resets the state to IDLE once before the
        // caller is told.
        final GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge> completed = new GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge>() {
            @Override
            public void onOperationSuccess(Accessory accessory, AuthenticationChallenge answer) {
                mAccessory.propagateAccessoryState(AccessoryState.IDLE);
                // The workflow itself is reported as the source; there is no result value.
                listener.onOperationSuccess(AccessoryAuthenticationWorkflow.this, null);
            }

            @Override
            public void onOperationFailure(Accessory accessory, MposError error) {
                mAccessory.propagateAccessoryState(AccessoryState.IDLE);
                listener.onOperationFailure(AccessoryAuthenticationWorkflow.this, error);
            }
        };
        mAccessory.getSecurityModule().startAuthenticationChallenge(challenge, new GenericOperationSuccessFailureListener<Accessory, AuthenticationChallenge>() {
            @Override
            public void onOperationSuccess(Accessory accessory, AuthenticationChallenge answer) {
                // The answer arrives as base64 text and is decoded to bytes before completion.
                mAccessory.getSecurityModule().completeAuthenticationChallenge(Helper.decodeBase64AsBytes(answer.getData()), completed);
            }

            @Override
            public void onOperationFailure(Accessory accessory, MposError error) {
                // A failed start skips completion but still goes through the shared listener, so
                // the state returns to IDLE.
                completed.onOperationFailure(accessory, error);
            }
        });
    }
}
