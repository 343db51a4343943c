package io.mpos.errors;

import io.mpos.shared.errors.DefaultMposError;

/**
 * Runtime exception thrown when mis-using the SDK (e.g. not meeting preconditions).
 * It carries the {@link MposError} describing the problem.
 */
public class MposRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 4762667311442899739L;
    private final MposError mError;

    /**
     * Holds the given error as is; a null error makes getMessage throw.
     */
    public MposRuntimeException(MposError error) {
        mError = error;
    }

    /**
     * Wraps the type in a DefaultMposError without extra info.
     */
    public MposRuntimeException(ErrorType errorType) {
        mError = new DefaultMposError(errorType);
    }

    public MposRuntimeException(ErrorType errorType, String additionalInfo) {
        mError = new DefaultMposError(errorType, additionalInfo);
    }

    public MposError getError() {
        return mError;
    }

    @Override
    public String getMessage() {
        return mError.getInfo();
    }
}
