/*
 * Holds one process-wide Otto event bus that every caller shares through getInstance. The bus is a
 * LoggingBus, which writes a trace line naming the class of each registered subscriber or posted
 * event before passing the call on to Otto.
 */
package io.mpos.shared.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import io.mpos.shared.helper.Log;

public final class BusProvider {
    /**
     * ThreadEnforcer.ANY lets register, unregister and post be called from any thread, not only
     * the main one.
     */
    private static final Bus BUS = new LoggingBus(ThreadEnforcer.ANY, "InternalBus");

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }

    public void post(Object event) {
        BUS.post(event);
    }

    static class LoggingBus extends Bus {
        public LoggingBus(ThreadEnforcer enforcer, String identifier) {
            super(enforcer, identifier);
        }

        @Override
        public void register(Object object) {
            // The class name is read before delegating, so a null argument throws
            // NullPointerException here.
            Log.t(TAG, "register: " + object.getClass());
            super.register(object);
        }

        @Override
        public void unregister(Object object) {
            Log.t(TAG, "unregister: " + object.getClass());
            super.unregister(object);
        }

        @Override
        public void post(Object event) {
            Log.t(TAG, "post: " + event.getClass());
            super.post(event);
        }
    }

    private static final String TAG = BusProvider.class.getSimpleName();
}
