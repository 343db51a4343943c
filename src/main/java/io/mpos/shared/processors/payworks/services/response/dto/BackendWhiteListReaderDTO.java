/*
 * Holds one reader's identifier, status and model as strings. A nested details object carries the
 * serial number, counter, terminal IDs and the required software, configuration, firmware and
 * encryption. The details object stays null until set.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

public class BackendWhiteListReaderDTO {

    private String mIdentifier;
    private String mStatus;
    private String mModel;
    private BackendWhiteListReaderDetailsDTO mDetails;

    public String getIdentifier() { return mIdentifier; }
    public void setIdentifier(String identifier) { mIdentifier = identifier; }
    public String getStatus() { return mStatus; }
    public void setStatus(String status) { mStatus = status; }
    public String getModel() { return mModel; }
    public void setModel(String model) { mModel = model; }
    public BackendWhiteListReaderDetailsDTO getDetails() { return mDetails; }
    public void setDetails(BackendWhiteListReaderDetailsDTO details) { mDetails = details; }
}
