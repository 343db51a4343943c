/*
 * Reports the SDK's version name, numeric version code and build label by returning the matching
 * BuildInformation constants unchanged.
 */
package io.mpos.android.core.obfuscated;

import io.mpos.BuildInformation;
import io.mpos.platform.SdkInformation;

public final class AndroidSdkInformation implements SdkInformation {

  @Override
  public String getVersion() {
    return BuildInformation.VERSION_NUMBER;
  }

  @Override
  public int getVersionNumber() {
    return BuildInformation.VERSION_CODE;
  }

  @Override
  public String getBuild() {
    return BuildInformation.BUILD;
  }
}
