/*
 * Wraps a nested object holding a developer description. Reading the description needs a null
 * check on getError first, since the nested object is null when never set.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendErrorDTO {

    private ErrorDetails mError;

    public ErrorDetails getError() { return mError; }
    public void setError(ErrorDetails error) { mError = error; }

    public static class ErrorDetails {

        private String mErrorDeveloperDescription;

        public String getErrorDeveloperDescription() { return mErrorDeveloperDescription; }
        public void setErrorDeveloperDescription(String description) { mErrorDeveloperDescription = description; }
    }
}
