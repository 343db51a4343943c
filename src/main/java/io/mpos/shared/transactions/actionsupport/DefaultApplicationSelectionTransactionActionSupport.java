/*
 * Bundles the list of candidate applications with an array of text as the support data for an
 * application selection; both are kept as passed, not copied, and may be null.
 */
package io.mpos.shared.transactions.actionsupport;

import io.mpos.paymentdetails.ApplicationInformation;
import io.mpos.transactions.actionsupport.ApplicationSelectionTransactionActionSupport;

import java.util.List;

public class DefaultApplicationSelectionTransactionActionSupport implements ApplicationSelectionTransactionActionSupport {

	String[] mText;
	List<ApplicationInformation> mApplicationInformation;

	public DefaultApplicationSelectionTransactionActionSupport(List<ApplicationInformation> applications, String[] text) {
		mApplicationInformation = applications;
		mText = text;
	}

	@Override
	public List<ApplicationInformation> getApplications() {
		return mApplicationInformation;
	}

	public String[] getText() {
		return mText;
	}
}
