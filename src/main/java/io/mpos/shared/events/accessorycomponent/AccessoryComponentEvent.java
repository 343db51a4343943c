package io.mpos.shared.events.accessorycomponent;

import io.mpos.internal.events.a;
import io.mpos.provider.listener.AccessoryComponentListener;

/**
 * Binds the generic event base to AccessoryComponentListener, so subclasses implement dispatch for
 * that listener type.
 */
public abstract class AccessoryComponentEvent extends a<AccessoryComponentListener> {
}
