package io.mpos.internal.provider;

/**
 * The processing options that the gateway sends for the merchant, kept by the resource handler.
 */
public interface ProcessingOptionsContainer {
}
