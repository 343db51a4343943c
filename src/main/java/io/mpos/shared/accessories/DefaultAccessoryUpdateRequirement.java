/*
 * Records whether an accessory update is needed and which components it touches, as a status plus
 * an EnumSet of components. The set passed to the constructor or setter is kept as the same
 * object, so add and remove change the caller's set too, and getUpdateRequirementComponents
 * returns that live set. affects reports whether one component is in the set.
 */
package io.mpos.shared.accessories;

import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.accessories.AccessoryUpdateRequirementComponent;
import io.mpos.accessories.AccessoryUpdateRequirementStatus;

import java.util.EnumSet;

public class DefaultAccessoryUpdateRequirement implements AccessoryUpdateRequirement{

    AccessoryUpdateRequirementStatus mAccessoryUpdateRequirementStatus;
    /**
     * Must be non-null before addRequiredComponent, removeRequiredComponent or affects is called,
     * since each of them uses it directly.
     */
    EnumSet<AccessoryUpdateRequirementComponent> mAccessoryUpdateRequirementComponent;

    public DefaultAccessoryUpdateRequirement(
            AccessoryUpdateRequirementStatus accessoryUpdateRequirementStatus,
            EnumSet<AccessoryUpdateRequirementComponent> accessoryUpdateRequirementComponent) {

        mAccessoryUpdateRequirementStatus = accessoryUpdateRequirementStatus;
        mAccessoryUpdateRequirementComponent = accessoryUpdateRequirementComponent;
    }

    @Override
    public AccessoryUpdateRequirementStatus getUpdateRequirementStatus() {
        return mAccessoryUpdateRequirementStatus;
    }

    @Override
    public EnumSet<AccessoryUpdateRequirementComponent> getUpdateRequirementComponents() {
        return mAccessoryUpdateRequirementComponent;
    }

    public void setAccessoryUpdateRequirementStatus(
            AccessoryUpdateRequirementStatus accessoryUpdateRequirementStatus) {
        mAccessoryUpdateRequirementStatus = accessoryUpdateRequirementStatus;
    }

    public void setAccessoryUpdateRequirementComponent(
            EnumSet<AccessoryUpdateRequirementComponent> accessoryUpdateRequirementComponent) {
        mAccessoryUpdateRequirementComponent = accessoryUpdateRequirementComponent;
    }

    public void addRequiredComponent(AccessoryUpdateRequirementComponent component){
        // Adding a component already present leaves the set unchanged, because an EnumSet holds no
        // duplicates.
        mAccessoryUpdateRequirementComponent.add(component);
    }

    public void removeRequiredComponent(AccessoryUpdateRequirementComponent component){
        // Removing a component that is absent leaves the set unchanged.
        mAccessoryUpdateRequirementComponent.remove(component);
    }

    public boolean affects(AccessoryUpdateRequirementComponent component){
        return mAccessoryUpdateRequirementComponent.contains(component);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DefaultAccessoryUpdateRequirement)) return false;

        DefaultAccessoryUpdateRequirement that = (DefaultAccessoryUpdateRequirement) o;

        // The sets compare by contents and the status by identity, which is exact for enum
        // constants. As both fields are mutable, equality and hashCode change whenever either
        // field does.
        if (mAccessoryUpdateRequirementComponent != null ? !mAccessoryUpdateRequirementComponent.equals(that.mAccessoryUpdateRequirementComponent) : that.mAccessoryUpdateRequirementComponent != null)
            return false;
        if (mAccessoryUpdateRequirementStatus != that.mAccessoryUpdateRequirementStatus)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the status and the set with factor 31, with nulls as 0, matching the two fields
        // that equals checks.
        int result = mAccessoryUpdateRequirementStatus != null ? mAccessoryUpdateRequirementStatus.hashCode() : 0;
        result = 31 * result + (mAccessoryUpdateRequirementComponent != null ? mAccessoryUpdateRequirementComponent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DefaultAccessoryUpdateRequirement{" +
                "mAccessoryUpdateRequirementStatus=" + mAccessoryUpdateRequirementStatus +
                ", mAccessoryUpdateRequirementComponent=" + mAccessoryUpdateRequirementComponent +
                '}';
    }
}
