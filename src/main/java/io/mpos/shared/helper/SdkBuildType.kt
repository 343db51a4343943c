/*
 * Wraps one immutable flag, isDebugBuild, fixed at construction.
 */
package io.mpos.shared.helper

class SdkBuildType(val isDebugBuild: Boolean)
