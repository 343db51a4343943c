/*
 * Declares one method that builds an ApplicationSelectionTransactionActionSupport from a
 * TransactionAction and a general TransactionActionSupport.
 */
package io.mpos.transactions.actionsupport;

import io.mpos.transactions.TransactionAction;

public interface TransactionActionSupportFactory {
    ApplicationSelectionTransactionActionSupport createApplications(TransactionAction action, TransactionActionSupport support);
}
