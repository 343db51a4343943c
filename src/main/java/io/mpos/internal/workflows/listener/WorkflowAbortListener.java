/*
 * Receives the outcome of aborting a workflow: success when the abort went through, failure with
 * the error otherwise; IGNORED discards both.
 */
package io.mpos.internal.workflows.listener;

import io.mpos.errors.MposError;

public interface WorkflowAbortListener {

    /**
     * For aborts whose result nobody waits for.
     */
    WorkflowAbortListener IGNORED = new WorkflowAbortListener() {
        @Override
        public void success() {
        }

        @Override
        public void failure(MposError error) {
        }
    };

    void success();

    void failure(MposError error);
}
