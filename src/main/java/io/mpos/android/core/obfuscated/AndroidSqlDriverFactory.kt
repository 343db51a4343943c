/*
 * Creates SQLite drivers for the database code on Android and can first delete the existing
 * database file. Whether to delete is fixed per factory and applies to every driver it creates.
 */
package io.mpos.android.core.obfuscated

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import io.mpos.logger.logInfo
import io.mpos.platform.SqlDriverFactory
import java.io.IOException

class AndroidSqlDriverFactory(
    private val context: Context,
    private val deleteExistingDatabase: Boolean
) : SqlDriverFactory {
    override fun createSqliteDriver(
        schema: SqlDriver.Schema,
        dbFileName: String
    ): SqlDriver {
        // The delete runs before the driver is built. The new driver then finds no file and
        // creates the schema again.
        if (deleteExistingDatabase) removeDatabase(dbFileName)
        return AndroidSqliteDriver(schema, context, dbFileName)
    }

    /**
     * The name is resolved inside the context's database directory. A missing file is not treated
     * as an error.
     */
    fun removeDatabase(
        dbFileName: String
    ) {
        try {
            context.getDatabasePath(dbFileName).delete()
            logInfo(
                "AndroidSQL",
                "Removing database: $dbFileName"
            )
        } catch (e: IOException) {
            logInfo(
                "AndroidSQL",
                "Failed to remove database: $dbFileName, error message: ${e.message}"
            )
        }
    }
}
