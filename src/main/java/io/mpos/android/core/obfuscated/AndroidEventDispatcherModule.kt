/*
 * Gives the dependency graph an event dispatcher built on a Handler bound to the main looper plus
 * the injected executor service.
 */
package io.mpos.android.core.obfuscated

import android.os.Handler
import android.os.Looper
import io.mpos.platform.EventDispatcher
import io.mpos.platform.MainScopeProvider
import io.mpos.shared.provider.di.module.EventDispatcherModule
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.Dispatchers

class AndroidEventDispatcherModule : EventDispatcherModule() {

    override fun provideEventDispatcher(executorService: ExecutorService): EventDispatcher =
            HandlerEventDispatcher(
                    Handler(Looper.getMainLooper()),
                    executorService
            )

    /**
     * Dispatchers.Main on Android needs the coroutines Android library at runtime.
     */
    override fun provideCoroutineScopes(): MainScopeProvider =
            MainScopeProvider(Dispatchers.Main)
}
