/*
 * Common base that fixes the listener type to AccessoryComponentListener for accessory-side bus
 * events.
 */
package io.mpos.shared.events.accessorycomponent;

import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.AccessoryComponentListener;

public abstract class AccessoryComponentEvent extends InternalEvent<AccessoryComponentListener> {
}
