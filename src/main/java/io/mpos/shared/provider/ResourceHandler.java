/*
 * Keeps the runtime bookkeeping a provider consults before starting or ending work: which
 * accessories are connected, which transaction runs on which accessory, which workflows are
 * attached to each accessory, the accessory whitelist and the processing options. A transaction
 * and its accessory are linked through two mirrored maps plus a set of ongoing transactions, and
 * attachTransaction and detachTransaction update all three together. canTransaction and
 * canAccessoryDisconnect read that state to allow or refuse new work. Whitelist lookups report a
 * miss or a deactivated entry by throwing MposRuntimeException with a matching error type.
 */
package io.mpos.shared.provider;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.payment.PaymentAccessory;
import io.mpos.errors.ErrorType;
import io.mpos.errors.MposRuntimeException;
import io.mpos.internal.provider.ProcessingOptionsContainer;
import io.mpos.internal.workflows.AccessoryWorkflow;
import io.mpos.provider.Provider;
import io.mpos.shared.errors.DefaultMposError;
import io.mpos.shared.helper.Log;
import io.mpos.transactions.Transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceHandler {
    private static final String TAG = "ResourceHandler";
    /**
     * Holds exactly the accessories passed to addConnectedAccessory and not yet removed; nothing
     * here checks the device itself.
     */
    private Set<Accessory> mConnectedAccessories;
    private Set<Transaction> mOngoingTransactions;
    /**
     * Mirrors mTransactionToAccessory. Every successful attach writes both maps and every detach
     * clears both, so one accessory carries at most one transaction and one transaction at most
     * one accessory.
     */
    private Map<Accessory, Transaction> mAccessoryToTransaction;
    private Map<Transaction, Accessory> mTransactionToAccessory;
    /**
     * Lists are created on first attach or detach and never removed, so an accessory whose
     * workflows were all detached keeps an empty list.
     */
    private Map<Accessory, ArrayList<AccessoryWorkflow>> mAccessoryToWorkflow;
    /**
     * Null until the first updateWhitelist call; isWhitelistAvailable tests exactly this.
     */
    private List<WhitelistAccessory> mWhitelist;
    ProcessingOptionsContainer mProcessingOptionsContainer;

    private final Provider mProvider;

    public ResourceHandler(Provider provider) {
        mProvider = provider;
        mConnectedAccessories = Collections.synchronizedSet(new HashSet<Accessory>());
        mOngoingTransactions = Collections.synchronizedSet(new HashSet<Transaction>());
        mAccessoryToTransaction = Collections.synchronizedMap(new HashMap<Accessory, Transaction>());
        mTransactionToAccessory = Collections.synchronizedMap(new HashMap<Transaction, Accessory>());
        mAccessoryToWorkflow = Collections.synchronizedMap(new HashMap<Accessory, ArrayList<AccessoryWorkflow>>());
        mWhitelist = null;
    }

    public void addConnectedAccessory(Accessory accessory) {
        mConnectedAccessories.add(accessory);
    }

    public void removeConnectedAccessory(Accessory accessory) {
        mConnectedAccessories.remove(accessory);
    }

    public boolean isConnected(Accessory accessory) {
        return mConnectedAccessories.contains(accessory);
    }


    /**
     * Both conditions must hold: the accessory is not running a transaction and is registered as
     * connected. An idle accessory that is not connected also returns false.
     */
    public boolean canAccessoryDisconnect(Accessory accessory) {
        if (isAccessoryUsedForTransaction(accessory)) {
            return false;
        }
        if (!isConnected(accessory)) {
            return false;
        }
        return true;
    }

    /**
     * The transaction argument is not read. The ongoing check comes first, so while one
     * transaction runs on accessory A, a request for an idle, connected accessory B is still
     * refused. Together with attachTransaction adding to the ongoing set, this lets only one
     * transaction pass at a time across the whole provider.
     */
    public boolean canTransaction(Transaction transaction, Accessory accessory) {
        if (isAnyTransactionOngoing()) {
            Log.t(TAG, "transaction is already ongoing");
            return false;
        } else if (!isConnected(accessory)) {
            Log.t(TAG, "accessory is not registered as connected");
            return false;
        } else if (isAccessoryUsedForTransaction(accessory)) {
            Log.t(TAG, "accessory is currently utilized");
            return false;
        }
        return true;
    }

    public boolean isOngoing(Transaction transaction) {
        return mOngoingTransactions.contains(transaction);
    }

    public boolean isAnyTransactionOngoing() {
        return mOngoingTransactions.size() > 0;
    }


    /**
     * The list is ensured to exist first, so get cannot return null here. ArrayList accepts
     * duplicates, so attaching the same workflow twice stores it twice.
     */
    public void attachWorkflow(AccessoryWorkflow workflow, Accessory accessory) {
        internalInitForWorkflowAndAccessory(workflow, accessory);
        mAccessoryToWorkflow.get(accessory).add(workflow);
    }

    /**
     * An accessory with no list gets an empty one, so detaching from an unknown accessory does
     * nothing instead of failing. remove drops only the first occurrence of a workflow that was
     * attached twice.
     */
    public void detachWorkflow(AccessoryWorkflow workflow, Accessory accessory) {
        internalInitForWorkflowAndAccessory(workflow, accessory);
        mAccessoryToWorkflow.get(accessory).remove(workflow);
    }


    /**
     * A missing list (never attached) and an empty list (all detached) both give false.
     */
    public boolean isAccessoryInWorkflow(Accessory accessory) {
        ArrayList<AccessoryWorkflow> workflows = mAccessoryToWorkflow.get(accessory);
        return workflows != null && workflows.size() != 0;
    }


    /**
     * Puts an empty list for the accessory only when none exists, keeping any workflows already
     * attached.
     */
    private void internalInitForWorkflowAndAccessory(AccessoryWorkflow workflow, Accessory accessory) {
        final ArrayList<AccessoryWorkflow> workflowsForAccessory = mAccessoryToWorkflow.get(accessory);
        if (workflowsForAccessory == null) {
            mAccessoryToWorkflow.put(accessory, new ArrayList<AccessoryWorkflow>());
        }
    }


    /**
     * Both checks run before any write, so a rejected call leaves all three collections unchanged.
     */
    public void attachTransaction(Transaction transaction, Accessory accessory) {
        if (isAccessoryUsedForTransaction(accessory)) {
            throw new IllegalArgumentException("This accessory is already attached: " + accessory);
        }

        if (isTransactionAttached(transaction)) {
            throw new IllegalArgumentException("This transaction is already attached: " + transaction);
        }

        mAccessoryToTransaction.put(accessory, transaction);
        mTransactionToAccessory.put(transaction, accessory);
        mOngoingTransactions.add(transaction);
    }

    /**
     * Both sides must currently be attached, otherwise IllegalArgumentException is thrown and
     * nothing is removed.
     */
    public void detachTransaction(Transaction transaction, Accessory accessory) {
        if (!isAccessoryUsedForTransaction(accessory)) {
            throw new IllegalArgumentException("This accessory is not attached: " + accessory);
        }

        if (!isTransactionAttached(transaction)) {
            throw new IllegalArgumentException("This transaction is not attached: " + transaction);
        }

        mAccessoryToTransaction.remove(accessory);
        mTransactionToAccessory.remove(transaction);
        mOngoingTransactions.remove(transaction);
    }

    public boolean isAccessoryUsedForTransaction(Accessory accessory) {
        return mAccessoryToTransaction.containsKey(accessory);
    }

    /**
     * Returns null when the accessory has no attached transaction.
     */
    public Transaction getTransactionRunningOnAccessory(Accessory accessory) {
        return mAccessoryToTransaction.get(accessory);
    }

    public boolean isTransactionAttached(Transaction transaction) {
        return mTransactionToAccessory.containsKey(transaction);
    }


    /**
     * Becomes true after the first updateWhitelist call even if that call passed an empty set.
     * Lookups then throw ACCESSORY_NOT_WHITELISTED instead of reporting no whitelist.
     */
    public boolean isWhitelistAvailable() {
        return mWhitelist != null;
    }

    /**
     * The list is cleared and refilled rather than replaced, under its lock, so a concurrent
     * reader never sees it empty.
     */
    public void updateWhitelist(Set<WhitelistAccessory> whiteListAccessoryList) {
        // The list is created only once; later calls reuse it.
        if (mWhitelist == null) {
            mWhitelist = Collections.synchronizedList(new ArrayList<WhitelistAccessory>());
        }
        synchronized (mWhitelist) {
            mWhitelist.clear();
            mWhitelist.addAll(whiteListAccessoryList);
        }
    }

    /**
     * Turns the lookup into a boolean: not-whitelisted and deactivated both give false. Only
     * MposRuntimeException is caught, so other exceptions from the lookup propagate.
     */
    public boolean isAccessoryOnWhiteList(PaymentAccessory accessory) {
        try {
            getWhitelistAccessoryForAccessory(accessory);
        } catch (MposRuntimeException e) {
            return false;
        }

        return true;
    }


    /**
     * An entry matches when its serial number ends with the accessory's serial number and the
     * types are equal. For example, entry serial "AB-12345" matches device serial "12345". Entries
     * with a null serial are skipped. The first match in list order decides: if its status is
     * "DEACTIVATED" in any letter case it throws ACCESSORY_DEACTIVATED without looking at later
     * entries, otherwise it is returned.
     */
    public WhitelistAccessory getWhitelistAccessoryForAccessory(PaymentAccessory paymentAccessory) {
        if (!isWhitelistAvailable()) {
            throw new MposRuntimeException(new DefaultMposError(ErrorType.ACCESSORY_NOT_WHITELISTED));
        }

        synchronized (mWhitelist) {
            for (WhitelistAccessory accessory : mWhitelist) {
                if (accessory.getSerialNumber() != null && accessory.getSerialNumber().endsWith(paymentAccessory.getAccessoryDetails().getSerialNumber()) && accessory.getType() == paymentAccessory.getType()) {
                    if (accessory.getStatus().equalsIgnoreCase("DEACTIVATED")) {
                        Log.e(TAG, "accessory is deactivated.");
                        throw new MposRuntimeException(new DefaultMposError(ErrorType.ACCESSORY_DEACTIVATED));
                    }
                    return accessory;
                }
            }
        }
        // No entry matched, which is reported the same way as having no whitelist at all.
        throw new MposRuntimeException(new DefaultMposError(ErrorType.ACCESSORY_NOT_WHITELISTED));
    }

    public void setProcessingOptionsContainer(ProcessingOptionsContainer processingOptionsContainer) {
        mProcessingOptionsContainer = processingOptionsContainer;
    }

    public ProcessingOptionsContainer getProcessingOptionsContainer() {
        return mProcessingOptionsContainer;
    }
}
