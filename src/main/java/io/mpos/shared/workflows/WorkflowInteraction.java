/*
 * Declares the two calls of a workflow interaction: requestAction takes an action with its support
 * data, continueWithAction takes an action with its response data.
 */
package io.mpos.shared.workflows;

import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionresponse.TransactionActionResponse;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

public interface WorkflowInteraction {

	public void requestAction(TransactionAction action, TransactionActionSupport actionSupport);
	
	public void continueWithAction(TransactionAction action, TransactionActionResponse actionData);
	
}
