package io.mpos.paymentdetails;

/**
 * Object with informations related to the PIN.
 *
 */
public interface PinInformation {

	/**
	 * Current stage of PIN entry, as a PinInformationStatus.
	 */
	PinInformationStatus getStates();

	/**
	 * The number of digits the collected pin is made of.
	 *
	 * @return The number of digits.
	 */
	int getDigits();
}
