package io.mpos.shared.accessories.modules.listener;

import io.mpos.errors.MposError;

/**
 * Generic operation listener for use with operations that only have a success or failure event.
 */
public interface GenericOperationSuccessFailureListener<O, D> {

    /**
     * O is the operation that finished and D is the data it produced.
     */
    public void onOperationSuccess(O operation, D data);

    public void onOperationFailure(O operation, MposError error);
}
