/*
 * Creates a SQLDelight SQLite driver for a schema and a database file name.
 */
package io.mpos.platform

import com.squareup.sqldelight.db.SqlDriver

interface SqlDriverFactory {
    fun createSqliteDriver(schema: SqlDriver.Schema, dbFileName: String): SqlDriver
}
