package io.mpos.internal.workflows;

/**
 * A workflow that occupies an accessory while it runs.
 */
public interface AccessoryWorkflow {
}
