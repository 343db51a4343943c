/*
 * Platform access to text to speech that reports whether an engine is present.
 */
package io.mpos.platform;

public interface TextToSpeechProxy {

    boolean isTtsEnginePresent();
}
