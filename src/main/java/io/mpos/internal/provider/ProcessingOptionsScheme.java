package io.mpos.internal.provider;

/**
 * How one card source of a scheme may be processed: the cardholder verification, whether it is
 * allowed, and whether a fallback is allowed after how many retries.
 */
public class ProcessingOptionsScheme {

    public enum Cvm {
        NONE,
        SIGNATURE,
        PIN,
        DEFAULT
    }

    public enum Status {
        BLOCKED,
        ALLOWED
    }

    /**
     * All fields stay null, and the retry count 0, until their setters run.
     */
    private Cvm mCvm;
    private Status mStatus;
    private Status mFallbackStatus;
    private int mRequiredRetries;

    public void setCvm(Cvm cvm) {
        mCvm = cvm;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public void setFallbackStatus(Status fallbackStatus) {
        mFallbackStatus = fallbackStatus;
    }

    public void setRequiredRetries(int requiredRetries) {
        mRequiredRetries = requiredRetries;
    }
}
