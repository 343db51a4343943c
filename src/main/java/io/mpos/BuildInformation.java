/*
 * Exposes the app's version name, version code and build type, taken from BuildConfig, as
 * constants.
 */
package io.mpos;

public final class BuildInformation {

    public static final String VERSION_NUMBER = BuildConfig.VERSION_NAME;
    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
    public static final String BUILD = BuildConfig.BUILD_TYPE;

    private BuildInformation() {
    }
}
