/*
 * SDK error value built from an ErrorType. The constructor takes the error source from the type
 * and looks up localized info text for the default locale. Developer info and a causing exception
 * can be attached after construction. toString joins the type, the source and whichever optional
 * parts are non-null.
 */
package io.mpos.shared.errors;

import io.mpos.errors.ErrorSource;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposError;
import io.mpos.internal.localization.LocalizationManager;
import io.mpos.shared.helper.Log;
import io.mpos.shared.provider.AbstractProvider;

public final class DefaultMposError implements MposError {

    private final ErrorType mErrorType;

    private ErrorSource mErrorSource;
    private String mInfo;
    private String mDeveloperInfo;
    private Exception mException;

    public DefaultMposError(ErrorType errorType) {
        mErrorSource = ErrorSource.UNKNOWN;
        mInfo = null;
        mDeveloperInfo = null;
        mErrorType = errorType;
        mErrorSource = mErrorType.getErrorSource();
        try {
            // Asks for the type's key at a line width of 40 and keeps only the first line
            // returned. An empty or null result, or an exception, leaves info null; the exception
            // is logged, and construction still completes.
            String[] translation = LocalizationManager.getInstance().getStrings(AbstractProvider.DefaultLocale, 40, mErrorType.getKey());
            if (translation != null && translation.length > 0) {
                mInfo = translation[0];
            }
        } catch (Exception ex) {
            Log.w("MposError", "Localization of info failed");
        }
    }

    public DefaultMposError(ErrorType errorType, String developerInfo) {
        this(errorType);
        mDeveloperInfo = developerInfo;
    }

    /**
     * Returns this so calls can be chained, e.g. new DefaultMposError(type).add(ex).
     */
    public DefaultMposError add(Exception exception) {
        mException = exception;
        return this;
    }

    @Override
    public ErrorSource getErrorSource() {
        return mErrorSource;
    }

    @Override
    public ErrorType getErrorType() {
        return mErrorType;
    }

    @Override
    public String getInfo() {
        return mInfo;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    @Override
    public String getDeveloperInfo() {
        return mDeveloperInfo;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    @Override
    public boolean isSdkError() {
        return true;
    }

    @Override
    public String toString() {
        // Produces the form type(source), then info='…', developerInfo='…' and exception='…', each
        // only when that part is non-null. The exception part uses its localized message.
        final StringBuilder sb = new StringBuilder();
        sb.append(mErrorType);
        sb.append("(").append(mErrorSource).append(")");
        if (mInfo != null) {
            sb.append(", info='").append(mInfo).append('\'');
        }
        if (mDeveloperInfo != null) {
            sb.append(", developerInfo='").append(mDeveloperInfo).append('\'');
        }
        if (mException != null) {
            sb.append(", exception='").append(mException.getLocalizedMessage()).append('\'');
        }
        return sb.toString();
    }
}
