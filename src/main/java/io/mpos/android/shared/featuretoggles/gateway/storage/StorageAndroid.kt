/*
 * Stores feature-toggle text as named files in a subdirectory of the app's private files
 * directory, using the context from CoreInitProvider. Every path is rebuilt from that context on
 * each call, and clearing removes the whole subdirectory with its files.
 */
package io.mpos.android.shared.featuretoggles.gateway.storage

import android.content.Context
import io.mpos.CoreInitProvider
import io.mpos.featuretoggles.Storage
import java.io.File

class StorageAndroid: Storage {
    val context: Context = CoreInitProvider.getContext()

    companion object {
        private const val FEATURE_TOGGLES_DIR = "featureToggles"
    }

    override fun saveToFile(filename: String, text: String) {
        // Make sure the directory exists before saving the file
        getFeatureTogglesDir().mkdirs()
        getFile(filename).writeText(text)
    }

    /**
     * Throws rather than returning empty text if nothing was saved under this name.
     */
    override fun readFromFile(filename: String): String = getFile(filename).readText()

    override fun clear(): Boolean = getFeatureTogglesDir().deleteRecursively()

    private fun getFile(filename: String) = File(getFeatureTogglesDir(), filename)

    private fun getFeatureTogglesDir() = File(context.getFilesDir().absolutePath, FEATURE_TOGGLES_DIR)
}
