/*
 * Holds processing options in two maps: a flat defaults map and a two-level schemes map. Both hold
 * the same option type, made of a CVM string, a status string and an optional fallback.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

import java.util.HashMap;
import java.util.Map;

public class BackendProcessingOptionsDTO {

    private Map<String, BackendProcessingOptionsSchemeDTO> mDefaults;
    /**
     * A two-level lookup, getSchemes().get(outer).get(inner): a missing outer key returns null,
     * and calling get on that throws a NullPointerException. The inner type is HashMap rather than
     * Map, so whatever fills it must supply that class.
     */
    private Map<String, HashMap<String, BackendProcessingOptionsSchemeDTO>> mSchemes;

    public Map<String, BackendProcessingOptionsSchemeDTO> getDefaults() { return mDefaults; }
    public void setDefaults(Map<String, BackendProcessingOptionsSchemeDTO> defaults) { mDefaults = defaults; }
    public Map<String, HashMap<String, BackendProcessingOptionsSchemeDTO>> getSchemes() { return mSchemes; }
    public void setSchemes(Map<String, HashMap<String, BackendProcessingOptionsSchemeDTO>> schemes) { mSchemes = schemes; }

    public static class BackendProcessingOptionsSchemeDTO {

        private String mCvm;
        private String mStatus;
        private Fallback mFallback;

        public String getCvm() { return mCvm; }
        public void setCvm(String cvm) { mCvm = cvm; }
        public String getStatus() { return mStatus; }
        public void setStatus(String status) { mStatus = status; }
        public Fallback getFallback() { return mFallback; }
        public void setFallback(Fallback fallback) { mFallback = fallback; }
    }

    public static class Fallback {

        private String mStatus;
        /**
         * A primitive int, so an absent retry count reads as 0 rather than null.
         */
        private int mRequiredRetries;

        public String getStatus() { return mStatus; }
        public void setStatus(String status) { mStatus = status; }
        public int getRequiredRetries() { return mRequiredRetries; }
        public void setRequiredRetries(int requiredRetries) { mRequiredRetries = requiredRetries; }
    }
}
