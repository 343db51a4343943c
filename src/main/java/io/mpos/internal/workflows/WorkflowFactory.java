/*
 * Builds the four accessory workflows for a given provider and accessory, one method per kind.
 * Each call returns a new workflow and the factory keeps no state, so two workflows it makes share
 * nothing through it.
 */
package io.mpos.internal.workflows;

import io.mpos.internal.workflows.accessory.AccessoryAuthenticationWorkflow;
import io.mpos.internal.workflows.accessory.AccessoryCheckUpdateWorkflow;
import io.mpos.internal.workflows.accessory.AccessoryUpdateStateWorkflow;
import io.mpos.internal.workflows.accessory.AccessoryUpdateWorkflow;
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory;
import io.mpos.shared.provider.DefaultProvider;

/**
 * Creates the accessory workflows of a provider.
 */
public class WorkflowFactory {

    /**
     * The class and its methods are not final, so a subclass can override any method to return
     * another workflow.
     */
    public AccessoryCheckUpdateWorkflow createCheckUpdateWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        return new AccessoryCheckUpdateWorkflow(provider, accessory);
    }

    public AccessoryUpdateWorkflow createUpdateWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        return new AccessoryUpdateWorkflow(provider, accessory);
    }

    public AccessoryAuthenticationWorkflow createAuthenticationWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        return new AccessoryAuthenticationWorkflow(provider, accessory);
    }

    public AccessoryUpdateStateWorkflow createUpdateStateWorkflow(DefaultProvider provider, AbstractPaymentAccessory accessory) {
        return new AccessoryUpdateStateWorkflow(provider, accessory);
    }
}
