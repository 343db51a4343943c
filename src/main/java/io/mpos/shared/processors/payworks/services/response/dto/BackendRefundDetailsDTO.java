/*
 * Holds a refund status string and a list of process strings. The list is kept by reference, so
 * later changes to it show here.
 */
package io.mpos.shared.processors.payworks.services.response.dto;

import java.util.List;

public class BackendRefundDetailsDTO {

    private String mStatus;
    private List<String> mProcess;

    public String getStatus() { return mStatus; }
    public void setStatus(String status) { mStatus = status; }
    public List<String> getProcess() { return mProcess; }
    public void setProcess(List<String> process) { mProcess = process; }
}
