package io.mpos.internal.workflows;

import io.mpos.internal.workflows.listener.WorkflowAbortListener;

/**
 * The abort role of a running transaction or payment workflow.
 */
public interface WorkflowAbort {

    /**
     * Whether the workflow can be aborted now.
     */
    boolean isAbortable();

    /**
     * Requests an abort; the listener learns whether it was accepted. The transaction itself ends
     * through the workflow's transaction listener.
     */
    void execute(WorkflowAbortListener listener);

    /**
     * Aborts without a result, for instance when the accessory is gone.
     */
    void abort();
}
