/*
 * Sits between the provider's callbacks and the app's listeners: it receives connection, update,
 * transaction and registration callbacks, wraps each in an InternalEvent and hands it to fire,
 * which delivers it to a copy of the matching listener set, on the main-thread handler if one was
 * given. Events of the four listener kinds that arrive while their set is empty are queued, and
 * the matching add method replays them. Component events arrive from the shared Otto bus instead.
 * The queue registers itself on the bus when the first component listener of either kind is added,
 * and unregisters when the last one is removed. Component events are never cached.
 */
package io.mpos.shared.provider.listener;

import android.os.Handler;

import com.squareup.otto.Subscribe;

import io.mpos.accessories.Accessory;
import io.mpos.accessories.AccessoryUpdateRequirement;
import io.mpos.errors.MposError;
import io.mpos.internal.events.InternalEvent;
import io.mpos.provider.listener.AccessoryComponentListener;
import io.mpos.provider.listener.AccessoryConnectionStateListener;
import io.mpos.provider.listener.AccessoryUpdateListener;
import io.mpos.provider.listener.MposListener;
import io.mpos.provider.listener.ProviderComponentListener;
import io.mpos.provider.listener.TransactionListener;
import io.mpos.provider.listener.TransactionRegisterListener;
import io.mpos.shared.accessories.DefaultAccessoryUpdateRequirement;
import io.mpos.shared.events.BusProvider;
import io.mpos.shared.events.accessorycomponent.AccessoryComponentEvent;
import io.mpos.shared.events.providercomponent.ProviderComponentEvent;
import io.mpos.shared.helper.Log;
import io.mpos.shared.provider.AbstractProvider;
import io.mpos.transactions.Transaction;
import io.mpos.transactions.TransactionAction;
import io.mpos.transactions.actionsupport.TransactionActionSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class InternalEventQueue implements
        AccessoryConnectionStateListener,
        AccessoryUpdateListener,
        TransactionListener, TransactionRegisterListener {

    private static final String TAG = "InternalEventQueue";
    /**
     * Each set is synchronized so that add, remove and the copy made in internalFire can run from
     * different threads.
     */
    private Set<AccessoryConnectionStateListener> mAccessoryConnectionStateListener
            = Collections.synchronizedSet(new HashSet<AccessoryConnectionStateListener>());
    private Set<AccessoryUpdateListener> mAccessoryUpdateListener
            = Collections.synchronizedSet(new HashSet<AccessoryUpdateListener>());
    private Set<TransactionListener> mTransactionListener = Collections
            .synchronizedSet(new HashSet<TransactionListener>());
    private Set<TransactionRegisterListener> mTransactionRegisterListener = Collections
            .synchronizedSet(new HashSet<TransactionRegisterListener>());
    private Set<AccessoryComponentListener> mAccessoryComponentListeners = Collections
            .synchronizedSet(new HashSet<AccessoryComponentListener>());
    private Set<ProviderComponentListener> mProviderComponentListeners = Collections
            .synchronizedSet(new HashSet<ProviderComponentListener>());
    protected final AbstractProvider mAbstractProvider;
    /**
     * Concurrent queues, since they are touched both from callback threads and from the main
     * thread when a handler is present.
     */
    private Queue<AccessoryConnectionStateChangedInternalEvent> mAccessoryConnectionStateEvents = new ConcurrentLinkedQueue<AccessoryConnectionStateChangedInternalEvent>();
    private Queue<AccessoryUpdateStateChangedInternalEvent> mAccessoryUpdateEvents = new ConcurrentLinkedQueue<AccessoryUpdateStateChangedInternalEvent>();
    private Queue<TransactionInternalEvent> mTransactionEvents = new ConcurrentLinkedQueue<TransactionInternalEvent>();
    private Queue<TransactionRegisterInternalEvent> mTransactionRegisterEvents = new ConcurrentLinkedQueue<TransactionRegisterInternalEvent>();
    /**
     * Never read; bus registration is decided by listener counts instead.
     */
    AtomicBoolean registeredOnBus = new AtomicBoolean(false);
    /**
     * May be null. Then every event is delivered synchronously on the thread that raised it.
     */
    Handler mMainThreadHandler;

    public InternalEventQueue(final AbstractProvider abstractProvider, final Handler mainThreadHandler) {
        this.mAbstractProvider = abstractProvider;
        this.mMainThreadHandler = mainThreadHandler;

    }

    <T extends InternalEvent, L extends MposListener> void fire(final T event, final Queue<T> cachedEvents,
                                                    final Set<L> listeners) {
        // Wraps delivery so that the same code runs either posted or inline.
        Runnable alwaysFireOnMainThread = new Runnable() {
            @Override
            public void run() {
                internalFire(event, cachedEvents, listeners);
            }
        };
        // With a handler, fire returns before any listener runs. The empty-set check and the
        // listener snapshot happen when the post runs, not when the event was raised.
        if (mMainThreadHandler != null) {
            mMainThreadHandler.post(alwaysFireOnMainThread);
        } else {
            alwaysFireOnMainThread.run();
        }

    }

    private <T extends InternalEvent, L extends MposListener> void internalFire(final T event, final Queue<T> cachedEvents,
                                                                    final Set<L> listeners) {
        // Events without any listener are cached (if a cache is given) until a listener is added.
        if (listeners.isEmpty() && cachedEvents != null) {
            Log.t(TAG,"Caching event: "+event.getClass());
            // The queue has no bound: events pile up in arrival order until an add method drains
            // them.
            cachedEvents.add(event);
        }

        // A copy is iterated, so listeners may add or remove listeners while the event is
        // dispatched.
        for (MposListener listener : new ArrayList<L>(listeners)) {
            // Each listener receives the same event object.
            Log.t(TAG,"Dispatching event: "+event.getClass()+" to: "+listener.getClass());
            event.dispatch(listener);
        }

    }

    // ==============================================================================================
    // TransactionListeners
    // ==============================================================================================

    public void addTransactionListener(final TransactionListener listener) {
        // The listener is added before draining, so that replayed events find a non-empty set and
        // reach it instead of going straight back into the queue.
        this.mTransactionListener.add(listener);
        // Each polled event is re-fired through the same path, passing the queue so an event is
        // re-cached if the listener set empties before it runs. Only the events cached before the
        // drain are polled, so re-cached ones wait for the next listener.
        for (int n = this.mTransactionEvents.size(); n > 0; n--) {
            fire(this.mTransactionEvents.poll(), this.mTransactionEvents, this.mTransactionListener);
        }

    }

    public void removeTransactionListener(
            final TransactionListener listener) {
        // Removal leaves the cache alone. Once the set is empty, later events start being cached
        // again.
        this.mTransactionListener.remove(listener);
    }

    public void addTransactionRegisterListener(
            final TransactionRegisterListener listener) {
        // Same add-then-drain order as addTransactionListener.
        this.mTransactionRegisterListener.add(listener);
        for (int n = this.mTransactionRegisterEvents.size(); n > 0; n--) {
            fire(this.mTransactionRegisterEvents.poll(), this.mTransactionRegisterEvents,
                    this.mTransactionRegisterListener);
        }
    }

    public void removeTransactionRegisterListener(
            final TransactionRegisterListener listener) {
        this.mTransactionRegisterListener.remove(listener);
    }

    public void addAccessoryConnectionStateListener(
            final AccessoryConnectionStateListener listener) {
        // Same add-then-drain order, for connection events.
        this.mAccessoryConnectionStateListener.add(listener);
        for (int n = this.mAccessoryConnectionStateEvents.size(); n > 0; n--) {
            fire(this.mAccessoryConnectionStateEvents.poll(), this.mAccessoryConnectionStateEvents,
                    this.mAccessoryConnectionStateListener);
        }
    }

    public void removeAccessoryConnectionStateListener(
            final AccessoryConnectionStateListener listener) {
        this.mAccessoryConnectionStateListener.remove(listener);
    }

    public void addAccessoryUpdateListener(final AccessoryUpdateListener listener) {
        // Same add-then-drain order, for update events.
        this.mAccessoryUpdateListener.add(listener);
        for (int n = this.mAccessoryUpdateEvents.size(); n > 0; n--) {
            fire(this.mAccessoryUpdateEvents.poll(), this.mAccessoryUpdateEvents, this.mAccessoryUpdateListener);
        }
    }

    public void removeAccessoryUpdateListener(
            final AccessoryUpdateListener listener) {
        this.mAccessoryUpdateListener.remove(listener);
    }

    /**
     * registerOnBus runs before the add because it registers only while both component sets are
     * empty. Example: the first listener sees sizes 0 and 0 and registers, and a second sees size
     * 1 and skips. Adding the same listener twice also skips, so the queue is never registered
     * twice.
     */
    public synchronized void addProviderComponentListener(final ProviderComponentListener listener) {
        registerOnBus();
        mProviderComponentListeners.add(listener);
    }

    /**
     * Unregistering happens only after the last component listener of both kinds is gone. Removing
     * a listener that was not added leaves the bus registration alone.
     */
    public synchronized void removeProviderComponentListener(final ProviderComponentListener listener) {
        if (mProviderComponentListeners.remove(listener)) {
            // Runs only when the remove actually removed something. Example: with one provider and
            // one accessory listener, removing the provider leaves the accessory set at 1, so the
            // bus registration stays. Removing the accessory listener then unregisters.
            unregisterFromBus();
        }
    }

    /**
     * Same register-before-add order as addProviderComponentListener.
     */
    public synchronized void addAccessoryComponentListener(final AccessoryComponentListener listener) {
        registerOnBus();
        mAccessoryComponentListeners.add(listener);
    }

    public synchronized void removeAccessoryComponentListener(
            final AccessoryComponentListener listener) {
        // Same remove-then-check order as removeProviderComponentListener.
        if (mAccessoryComponentListeners.remove(listener)) {
            unregisterFromBus();
        }
    }

    // ==============================================================================================
    // AccessoryConnectionStateListener
    // ==============================================================================================

    @Override
    public void onAccessoryConnectSuccess(final Accessory accessory) {
        fire(new AccessoryConnectionStateChangedInternalEvent(true, accessory),
                this.mAccessoryConnectionStateEvents,
                this.mAccessoryConnectionStateListener);
    }

    @Override
    public void onAccessoryConnectFailure(final MposError error) {
        // Uses the constructor without an accessory, so listeners get only the error.
        fire(new AccessoryConnectionStateChangedInternalEvent(true, error),
                this.mAccessoryConnectionStateEvents,
                this.mAccessoryConnectionStateListener);
    }

    @Override
    public void onAccessoryDisconnectSuccess(final Accessory accessory) {
        fire(new AccessoryConnectionStateChangedInternalEvent(false, accessory),
                this.mAccessoryConnectionStateEvents,
                this.mAccessoryConnectionStateListener);
    }

    @Override
    public void onAccessoryDisconnectFailure(final Accessory accessory, final MposError error) {
        // A disconnect failure keeps the accessory, unlike a connect failure.
        fire(new AccessoryConnectionStateChangedInternalEvent(false, accessory, error),
                this.mAccessoryConnectionStateEvents,
                this.mAccessoryConnectionStateListener);
    }

    // ==============================================================================================
    // AccessoryUpdateListener
    // ==============================================================================================

    @Override
    public void onAccessoryUpdateSuccess(final Accessory accessory) {
        fire(new AccessoryUpdateStateChangedInternalEvent(accessory),
                this.mAccessoryUpdateEvents,
                this.mAccessoryUpdateListener);
    }

    @Override
    public void onAccessoryUpdateFailure(final Accessory accessory, final MposError error) {
        fire(new AccessoryUpdateStateChangedInternalEvent(accessory, error),
                this.mAccessoryUpdateEvents, this.mAccessoryUpdateListener);
    }

    @Override
    public void onAccessoryCheckUpdateSuccess(final Accessory accessory,
                                              final AccessoryUpdateRequirement updateRequirement) {
        fire(new AccessoryUpdateStateChangedInternalEvent(updateRequirement,
                        accessory), this.mAccessoryUpdateEvents,
                this.mAccessoryUpdateListener);
    }

    @Override
    public void onAccessoryCheckUpdateFailure(final Accessory accessory, final MposError error) {
        // The placeholder requirement is needed because dispatch checks only whether the
        // requirement is non-null. Without it, dispatch would call onAccessoryUpdateFailure
        // instead of onAccessoryCheckUpdateFailure.
        fire(new AccessoryUpdateStateChangedInternalEvent(new DefaultAccessoryUpdateRequirement(
                        null, null), accessory, error),
                this.mAccessoryUpdateEvents, this.mAccessoryUpdateListener);

    }

    // ==============================================================================================
    // TransactionListener
    // ==============================================================================================

    @Override
    public void onTransactionRegisterSuccess(final Transaction transaction) {
        fire(new TransactionRegisterInternalEvent(transaction),
                this.mTransactionRegisterEvents,
                this.mTransactionRegisterListener);
    }

    @Override
    public void onTransactionRegisterFailure(final MposError error) {
        // Builds an event with no transaction; dispatch then calls onTransactionRegisterFailure.
        fire(new TransactionRegisterInternalEvent(error),
                this.mTransactionRegisterEvents,
                this.mTransactionRegisterListener);
    }

    @Override
    public void onTransactionApproved(final Transaction transaction) {
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.APPROVED,
                        transaction), this.mTransactionEvents,
                this.mTransactionListener);
    }

    @Override
    public void onTransactionDeclined(final Transaction transaction) {
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.DECLINED,
                        transaction), this.mTransactionEvents,
                this.mTransactionListener);
    }

    @Override
    public void onTransactionAborted(final Transaction transaction) {
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.ABORTED, transaction),
                this.mTransactionEvents, this.mTransactionListener);
    }

    @Override
    public void onTransactionFailure(final Transaction transaction, final MposError error) {
        // No state is given, so dispatch reaches onTransactionFailure through its null-state
        // branch.
        fire(new TransactionInternalEvent(transaction, error),
                this.mTransactionEvents, this.mTransactionListener);
    }

    @Override
    public void onTransactionActionRequired(final Transaction transaction,
                                            final TransactionAction action,
                                            final TransactionActionSupport support) {
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.ACTION_REQUIRED,
                        transaction, action, support), this.mTransactionEvents,
                this.mTransactionListener);
    }

    @Override
    public void onTransactionAbortSuccess(final Transaction transaction) {
        // Abort success and abort failure share the ABORT state; only the error flag tells them
        // apart.
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.ABORT, transaction),
                this.mTransactionEvents, this.mTransactionListener);
    }

    @Override
    public void onTransactionAbortFailure(final Transaction transaction, final MposError error) {
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.ABORT, transaction, error),
                this.mTransactionEvents, this.mTransactionListener);
    }

    @Override
    public void onTransactionLookupSuccess(final Transaction transaction) {
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.LOOKUP, transaction),
                this.mTransactionEvents, this.mTransactionListener);
    }

    @Override
    public void onTransactionLookupFailure(final MposError error) {
        // A lookup failure has no transaction, so null is passed and only the error reaches
        // listeners.
        fire(new TransactionInternalEvent(TransactionInternalEvent.TransactionState.LOOKUP, null, error),
                this.mTransactionEvents, this.mTransactionListener);
    }

    // ==============================================================================================
    // Otto Bus Events
    // ==============================================================================================

    @Subscribe
    public void onAccessoryComponentEvent(final AccessoryComponentEvent event) {
        // No cache is passed, so component events that arrive while their listener set is empty
        // are dropped. This can happen while only listeners of the other component kind are
        // present.
        fire(event, null, this.mAccessoryComponentListeners);
    }

    @Subscribe
    public void onProviderComponentEvent(final ProviderComponentEvent event) {
        fire(event, null, this.mProviderComponentListeners);
    }

    /**
     * Not synchronized itself. The synchronized add and remove methods are its callers, and they
     * hold the lock across the size checks and the set changes.
     */
    void registerOnBus() {
        if (mAccessoryComponentListeners.size() == 0 && mProviderComponentListeners.size() == 0) {
            BusProvider.getInstance().register(this);
        }
    }

    void unregisterFromBus() {
        if (mAccessoryComponentListeners.size() == 0 && mProviderComponentListeners.size() == 0) {
            BusProvider.getInstance().unregister(this);
        }
    }
}
