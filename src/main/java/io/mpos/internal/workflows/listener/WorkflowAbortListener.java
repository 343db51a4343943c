package io.mpos.internal.workflows.listener;

import io.mpos.errors.MposError;

public interface WorkflowAbortListener {

    void success();

    void failure(MposError error);
}
