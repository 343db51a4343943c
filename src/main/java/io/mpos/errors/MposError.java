package io.mpos.errors;

/**
 * Describes an SDK error: its source, type, messages and underlying exception.
 */
public interface MposError {
    ErrorSource getErrorSource();
    ErrorType getErrorType();
    String getInfo();
    String getDeveloperInfo();

    Exception getException();
    boolean isSdkError();
}
