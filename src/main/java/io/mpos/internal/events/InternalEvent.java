package io.mpos.internal.events;

import io.mpos.provider.listener.MposListener;

/**
 * An event that is delivered to listeners of one kind.
 */
public abstract class InternalEvent<L extends MposListener> {

    /**
     * The type bound keeps an event from reaching a listener of another kind.
     */
    public abstract void dispatch(L listener);
}
