package io.mpos.platform

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the scope for coroutines that must run on the main thread; one failing child does not
 * cancel the others.
 */
class MainScopeProvider(dispatcher: CoroutineDispatcher) {
    /**
     * Nothing here cancels the scope; its coroutines run until their owner cancels them.
     */
    val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}
