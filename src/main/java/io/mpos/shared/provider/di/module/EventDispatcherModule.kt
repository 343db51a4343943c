/*
 * Supplies an EventDispatcher that hands each runnable to the shared ExecutorService, so events
 * run on pool threads, not on the caller's thread. The main scope binding throws and must come
 * from a platform subclass.
 */
package io.mpos.shared.provider.di.module

import dagger.Module
import dagger.Provides
import io.mpos.platform.EventDispatcher
import io.mpos.platform.MainScopeProvider
import java.util.concurrent.ExecutorService
import javax.inject.Singleton

@Module
open class EventDispatcherModule {
    @Provides
    @Singleton
    open fun provideEventDispatcher(executorService: ExecutorService): EventDispatcher =
        EventDispatcher { executorService.execute(it) }

    @Provides
    @Singleton
    open fun provideCoroutineScopes(): MainScopeProvider =
        error("No main scope: the platform's module must provide it")
}
