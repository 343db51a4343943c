/*
 * Holds a session identifier, an identifier and a timestamp, all as strings; unlike the Date field
 * in BackendClearingDetailsDTO, the timestamp is not parsed here.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendProcessingDetailsDTO {

    private String mSessionIdentifier;
    private String mIdentifier;
    private String mTimestamp;

    public String getSessionIdentifier() { return mSessionIdentifier; }
    public void setSessionIdentifier(String sessionIdentifier) { mSessionIdentifier = sessionIdentifier; }
    public String getIdentifier() { return mIdentifier; }
    public void setIdentifier(String identifier) { mIdentifier = identifier; }
    public String getTimestamp() { return mTimestamp; }
    public void setTimestamp(String timestamp) { mTimestamp = timestamp; }
}
