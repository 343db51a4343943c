/*
 * Holds a processing session id, an identifier, a timestamp and a map of extra data for a
 * transaction. After construction only the two identifiers can change, through a merge that copies
 * non-null values from another details object.
 */
package io.mpos.shared.transactions;

import io.mpos.transactions.ProcessingDetails;

import java.util.HashMap;
import java.util.Map;

public class DefaultProcessingDetails implements ProcessingDetails {
    private String mSessionIdentifier;
    private String mIdentifier;
    private String mTimestamp;
    private Map<String, Object> mAdditionalInformation;

    /**
     * Leaves every field null, including the additional information map.
     */
    public DefaultProcessingDetails() {
    }

    public DefaultProcessingDetails(String sessionIdentifer, String identifier, String timestamp,
            Map<String, Object> additionalInformation) {
        mSessionIdentifier = sessionIdentifer;
        mIdentifier = identifier;
        mTimestamp = timestamp;
        mAdditionalInformation = additionalInformation;
    }

    /**
     * Starts with an empty mutable map and no session id.
     */
    public DefaultProcessingDetails(String identifier, String timestamp) {
        mIdentifier = identifier;
        mTimestamp = timestamp;
        mSessionIdentifier = null;
        mAdditionalInformation = new HashMap<String, Object>();
    }

    @Override
    public String getSessionIdentifier() {
        return mSessionIdentifier;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getTimestamp() {
        return mTimestamp;
    }

    @Override
    public Map<String, Object> getAdditionalInformation() {
        return mAdditionalInformation;
    }

    /**
     * With onlyForSettings true the session id is left alone and only the identifier can change.
     * In both modes a null from the other object keeps the current value, and timestamp and
     * additional information are never merged.
     */
    public void mergeWithProcessingDetails(ProcessingDetails processingDetails, boolean onlyForSettings) {
        if (!onlyForSettings) {
            if (processingDetails.getSessionIdentifier() != null) {
                mSessionIdentifier = processingDetails.getSessionIdentifier();
            }
        }

        if (processingDetails.getIdentifier() != null) {
            mIdentifier = processingDetails.getIdentifier();
        }
    }

    @Override
    public String toString() {
        return "DefaultProcessingDetails{" + "mSessionIdentifier='" + mSessionIdentifier + '\''
                + ", mIdentifier='" + mIdentifier + '\'' + ", mTimestamp=" + mTimestamp
                + ", mAdditionalInformation=" + mAdditionalInformation + '}';
    }
}
