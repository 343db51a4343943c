package io.mpos.android.core.obfuscated

import android.content.Context
import io.mpos.android.shared.AndroidAssetsLoader
import io.mpos.platform.AssetsLoader
import io.mpos.shared.helper.AssetsHandler
import io.mpos.shared.provider.di.module.AssetsHandlerModule

class AndroidAssetsHandlerModule(private val context: Context) : AssetsHandlerModule() {

    override fun assetsLoader(): AssetsLoader =
        AndroidAssetsLoader(context).also {
            // Every call creates a new loader; the global AssetsHandler keeps the first context.
            AssetsHandler.init(context)
        }
}
