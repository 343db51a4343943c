/*
 * Common base that fixes the listener type to ProviderComponentListener for provider-side bus
 * events.
 */
package io.mpos.shared.events.providercomponent;

import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.ProviderComponentListener;

public abstract class ProviderComponentEvent extends InternalEvent<ProviderComponentListener> {
}
