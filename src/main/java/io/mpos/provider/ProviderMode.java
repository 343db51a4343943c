/*
 * Modes returned by getProviderMode on both Provider and ProviderOptions.
 */
package io.mpos.provider;

public enum ProviderMode {

	UNKNOWN,

    MOCK,

    TEST,

    LIVE,

    JUNGLE;

}
