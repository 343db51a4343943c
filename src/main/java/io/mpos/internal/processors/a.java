package io.mpos.internal.processors;

/**
 * The gateway side of accessories.
 */
public interface a {
}
