package io.mpos.shared.accessories.modules.listener;

/**
 * Generic operation listener for use with operations that are cancellable. Uses a success failure
 * listener and adds the possibility of an operation being cancelled.
 */
public interface GenericOperationSuccessCancelFailureListener<O, D> extends GenericOperationSuccessFailureListener<O, D> {

    /**
     * Called when the operation stops by request rather than by error, in addition to success and
     * failure.
     */
    public void onOperationCancel(O operation);
}
