/*
 * Stores the gateway's processing options keyed by card source, and also by scheme and then card
 * source. Setting a key again replaces its entry. Only setters are shown here, no lookups.
 */
package io.mpos.internal.provider;

import io.mpos.paymentdetails.PaymentDetailsScheme;
import io.mpos.paymentdetails.PaymentDetailsSource;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's processing options: per card source, and per scheme and card source.
 */
public class ProcessingOptions implements ProcessingOptionsContainer {

    /**
     * One entry per card source.
     */
    private final Map<PaymentDetailsSource, ProcessingOptionsScheme> mDefaults = new HashMap<>();
    /**
     * The inner map is created the first time a scheme is set; two calls for one scheme with
     * different sources share that inner map.
     */
    private final Map<PaymentDetailsScheme, Map<PaymentDetailsSource, ProcessingOptionsScheme>> mSchemes = new HashMap<>();

    public void setDefaultOptions(PaymentDetailsSource source, ProcessingOptionsScheme options) {
        mDefaults.put(source, options);
    }

    public void setSchemeOptions(PaymentDetailsScheme scheme, PaymentDetailsSource source, ProcessingOptionsScheme options) {
        mSchemes.computeIfAbsent(scheme, key -> new HashMap<>()).put(source, options);
    }
}
