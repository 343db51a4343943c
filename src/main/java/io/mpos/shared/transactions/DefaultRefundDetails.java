/*
 * Holds a refund's status and its set of process flags. Both are set through setters or replaced
 * together by a merge.
 */
package io.mpos.shared.transactions;

import io.mpos.transactions.RefundDetails;
import io.mpos.transactions.RefundDetailsProcess;
import io.mpos.transactions.RefundDetailsStatus;

import java.util.EnumSet;

/**
 * Both fields start null until set or merged.
 */
public class DefaultRefundDetails implements RefundDetails {
    RefundDetailsStatus mRefundDetailsStatus;
    EnumSet<RefundDetailsProcess> mRefundDetailsProcesses;

    @Override
    public EnumSet<RefundDetailsProcess> getProcess() {
        return mRefundDetailsProcesses;
    }

    @Override
    public RefundDetailsStatus getStatus() {
        return mRefundDetailsStatus;
    }

    public void setRefundDetailsStatus(RefundDetailsStatus refundDetailsStatus) {
        mRefundDetailsStatus = refundDetailsStatus;
    }

    /**
     * The set is stored as passed, not copied, so the caller and this object share it.
     */
    public void setRefundDetailsProcesses(EnumSet<RefundDetailsProcess> refundDetailsProcess) {
        mRefundDetailsProcesses = refundDetailsProcess;
    }

    /**
     * A null argument changes nothing. Otherwise both fields are overwritten even with null
     * values, unlike the other merge methods, which keep a field when the new value is null.
     */
    public void mergeWithRefundDetails(RefundDetails refundDetails) {
        if (refundDetails == null) {
            return;
        }
        mRefundDetailsStatus = refundDetails.getStatus();
        mRefundDetailsProcesses = refundDetails.getProcess();
    }
}
