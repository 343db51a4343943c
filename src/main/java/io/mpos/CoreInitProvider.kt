package io.mpos

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Registered in the manifest so that Android creates it at app start; it serves no data and only
 * keeps the application context for code that runs before any provider is built.
 */
class CoreInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // Android sets the context before onCreate runs, so the !! holds here. The application
        // context is kept, not the provider's own.
        appContext = context!!.applicationContext
        return true
    }

    /**
     * Every data call is a no-op: no rows, no type, and nothing inserted, deleted or changed.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    @SuppressLint("StaticFieldLeak")
    companion object {
        private lateinit var appContext: Context

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has run.
         */
        fun getContext(): Context = appContext
    }
}
