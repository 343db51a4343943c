/*
 * Picks out application selection support data: createApplications passes it through only for
 * APPLICATION_SELECTION and returns null for any other action.
 */
package io.mpos.shared.transactions.actionsupport;

import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionsupport.ApplicationSelectionTransactionActionSupport;
import io.mpos.transactions.actionsupport.TransactionActionSupport;
import io.mpos.transactions.actionsupport.TransactionActionSupportFactory;

public class DefaultTransactionActionSupportFactory implements TransactionActionSupportFactory {

	@Override
	public ApplicationSelectionTransactionActionSupport createApplications(TransactionAction action, TransactionActionSupport additionalSupport) {
		if (!TransactionAction.APPLICATION_SELECTION.equals(action)) return null;
		// The cast throws ClassCastException if additionalSupport has another type; a null support
		// comes back as null.
		return ((ApplicationSelectionTransactionActionSupport)additionalSupport);
	}
}
