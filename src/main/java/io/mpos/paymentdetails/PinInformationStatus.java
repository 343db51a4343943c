/*
 * PIN entry states, returned by PinInformation.getStates.
 */
package io.mpos.paymentdetails;

public enum PinInformationStatus {

	STARTED,

	UPDATED,

	COMPLETED,

	INCORRECT,

	LAST_TRY

}
