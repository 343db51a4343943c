/*
 * Carries a transaction's status details: a code, a description and a developer description, all
 * changeable through setters. The no-argument constructor starts with code NONE and empty strings.
 * mergeWithStateDetails copies only the non-null fields of another TransactionStatusDetails, so a
 * merge never resets a field to null.
 */
package io.mpos.shared.transactions;

import io.mpos.transactions.TransactionStatusDetails;
import io.mpos.transactions.TransactionStatusDetailsCodes;

public class DefaultTransactionStatusDetails implements TransactionStatusDetails {
	private TransactionStatusDetailsCodes mCode;
	private String mDescription;
	private String mDeveloperDescription;

	public DefaultTransactionStatusDetails() {
		// DefaultTransaction.getError uses the developer description as its message, so a default
		// instance yields an empty message there.
		this(TransactionStatusDetailsCodes.NONE, "", "");
	}

	public DefaultTransactionStatusDetails(
			TransactionStatusDetailsCodes code,
			String description, String developerDescription) {
		mCode = code;
		mDescription = description;
		mDeveloperDescription = developerDescription;
	}

	public void mergeWithStateDetails(TransactionStatusDetails inputStateDetails) {
		if(inputStateDetails.getCode() != null) {
			mCode = inputStateDetails.getCode();
		}
		if(inputStateDetails.getDescription() != null) {
			mDescription = inputStateDetails.getDescription();
		}
		if(inputStateDetails.getDeveloperDescription() != null) {
			mDeveloperDescription = inputStateDetails.getDeveloperDescription();
		}
	}

	@Override
	public TransactionStatusDetailsCodes getCode() {
		return mCode;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public String getDeveloperDescription() {
		return mDeveloperDescription;
	}

	public void setCode(TransactionStatusDetailsCodes code) {
		mCode = code;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setDeveloperDescription(String developerDescription) {
		mDeveloperDescription = developerDescription;
	}

	@Override
	public String toString() {
		return "DefaultTransactionStatusDetails{" +
				"mCode=" + mCode +
				", mInfo='" + mDescription + '\'' +
				", mDeveloperInfo='" + mDeveloperDescription + '\'' +
				'}';
	}
}
