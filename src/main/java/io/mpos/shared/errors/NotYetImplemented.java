/*
 * Runtime exception for code paths with no implementation. It is always typed
 * INTERNAL_INCONSISTENCY and carries either a fixed message or one the caller supplies.
 */
package io.mpos.shared.errors;

import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;

public class NotYetImplemented extends MposRuntimeException {

    public NotYetImplemented() {
        super(ErrorType.INTERNAL_INCONSISTENCY, "NotYetImplemented!");
    }

    public NotYetImplemented(String message) {
        super(ErrorType.INTERNAL_INCONSISTENCY, message);
    }
}
