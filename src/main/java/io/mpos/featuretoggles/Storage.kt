package io.mpos.featuretoggles

/**
 * Keeps the feature toggles the SDK fetched, as text files by name.
 */
interface Storage {
    fun saveToFile(filename: String, text: String)

    fun readFromFile(filename: String): String

    /**
     * The result tells the caller whether clearing worked.
     */
    fun clear(): Boolean
}
