/*
 * Exposes a single application name as a String.
 */
package io.mpos.paymentdetails;

public interface ApplicationInformation {

    String getApplicationName();

}
