/*
 * Completion callback for asynchronous operations: a result object on success, or an MposError on
 * failure.
 */
package io.mpos.shared.communicationmodules;

import io.mpos.errors.MposError;

public interface SuccessFailureListener {
    public void onSuccess(Object result);
    public void onFailure(MposError error);
}
