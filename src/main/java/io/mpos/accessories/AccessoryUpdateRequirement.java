/*
 * Reports whether an accessory needs an update and which components it covers.
 */
package io.mpos.accessories;

import java.util.EnumSet;

public interface AccessoryUpdateRequirement {
    AccessoryUpdateRequirementStatus getUpdateRequirementStatus();
    EnumSet<AccessoryUpdateRequirementComponent> getUpdateRequirementComponents();
}
