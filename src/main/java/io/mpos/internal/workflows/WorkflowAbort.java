package io.mpos.internal.workflows;

/**
 * The abort role of a transaction or payment workflow.
 */
public interface WorkflowAbort extends WorkflowAbortHandle {
}
