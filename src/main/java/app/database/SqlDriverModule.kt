/*
 * Provides three SQLDelight Android drivers to the database module. The main driver wraps an open
 * helper that the factory builds from the app context. The plan text and analytics drivers each
 * open their own named database file and create their schema through a callback. Those two
 * callbacks do the default open handling first and then turn on write-ahead logging on every open.
 */
package app.database

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.db.DatabaseFactory as OpenHelperFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import net.cydalio.app.lib.AppContext
import net.cydalio.db.AnalyticsDatabase
import net.cydalio.db.DatabaseModule
import net.cydalio.db.DatabaseModuleDependencies
import plantext.PlanTextDatabase

class SqlDriverModule(
    appContext: AppContext,
    dependencies: DatabaseModuleDependencies
) : DatabaseModule(dependencies) {
    /**
     * The helper is created on the first read of openHelper. sqlDriver reads it while the module
     * is being constructed, so in practice the helper is built when the module is built.
     */
    private val sqlHelperLazy = lazy { OpenHelperFactory.create(appContext) }
    private val openHelper: SupportSQLiteOpenHelper
        get() = sqlHelperLazy.value
    override val sqlDriver = AndroidSqliteDriver(openHelper)

    override val ptsSqlDriver =
        AndroidSqliteDriver(
            PlanTextDatabase.schema(),
            appContext.appContext,
            "db_pts_cydalio",
            callback = WalPtsCallback(PlanTextDatabase.schema())
        )

    override val analyticsSqlDriver =
        AndroidSqliteDriver(
            schema = AnalyticsDatabase.Schema,
            context = appContext.appContext,
            name = "db_cydalio_analytics",
            callback = WalAnalyticsCallback(AnalyticsDatabase.Schema)
        )

    class WalPtsCallback internal constructor(
        schema: SqlDriver.Schema
    ) : AndroidSqliteDriver.Callback(schema) {

        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // This runs after super.onOpen, so the callback's own open step has already finished.
            // Write-ahead logging lets reads proceed while a write transaction is still
            // committing.
            db.enableWriteAheadLogging()
        }
    }

    class WalAnalyticsCallback internal constructor(
        schema: SqlDriver.Schema
    ) : AndroidSqliteDriver.Callback(schema) {

        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // Same steps as the plan text callback, applied to the analytics database.
            db.enableWriteAheadLogging()
        }
    }
}
