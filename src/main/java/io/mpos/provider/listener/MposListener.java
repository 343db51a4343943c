package io.mpos.provider.listener;

/**
 * Marker type with no methods, shared by all listener interfaces.
 */
public interface MposListener {
    
    // dummy interface to be used as marker for all mPOS listeners
    
}
