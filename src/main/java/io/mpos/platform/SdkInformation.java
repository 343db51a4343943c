/*
 * The SDK's version, as a string and as a number, plus its build.
 */
package io.mpos.platform;

public interface SdkInformation {

    String getVersion();

    int getVersionNumber();

    String getBuild();
}
