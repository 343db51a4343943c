/*
 * Base module whose device information binding throws IllegalStateException. A platform subclass
 * given to SdkComponent's builder must replace it.
 */
package io.mpos.shared.provider.di.module

import dagger.Module
import dagger.Provides
import io.mpos.platform.DeviceInformation
import javax.inject.Singleton

@Module
open class DeviceInformationModule {
    @Provides
    @Singleton
    open fun deviceInformation(): DeviceInformation =
        error("No device information: the platform's module must provide it")
}
