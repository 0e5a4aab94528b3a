/*
 * Opens the app's SQLite database "db_cydalio" through the framework open helper at schema version
 * 107 and returns the helper. MigrationCallback builds the schema from a raw SQL script when the
 * file is new, runs step-by-step upgrade scripts when it is older, and refuses to open a newer
 * file. Each script is expanded by IncludeExpander and executed by SqlRunner. When an upgrade ran,
 * create closes the helper and opens a fresh one, so the returned helper's connection was opened
 * after migration finished.
 */
package app.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.logger.Lumber
import java.io.FileNotFoundException
import java.sql.SQLException
import java.util.Locale

class DatabaseFactory {
    companion object {
        fun create(appContext: AppContext): SupportSQLiteOpenHelper {
            val callback = MigrationCallback(appContext)
            var helper = FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(appContext.appContext)
                    .name("db_cydalio")
                    .callback(callback)
                    .build()
            )
            // Reading writableDatabase opens the file and runs onConfigure, then onCreate or
            // onUpgrade, so isMigrated only means something after this call.
            helper.writableDatabase
            if (callback.isMigrated()) {
                Lumber.f("Closing & reopening db on migrating")
                helper.close()
                // A new callback starts with migrated false, and the stored version is already 107
                // after a successful upgrade, so this second open runs no migration.
                helper = FrameworkSQLiteOpenHelperFactory().create(
                    SupportSQLiteOpenHelper.Configuration.builder(appContext.appContext)
                        .name("db_cydalio")
                        .callback(MigrationCallback(appContext))
                        .build()
                )
                helper.writableDatabase
            }
            return helper
        }
    }

    /**
     * 107 is the target version that the open helper compares with the version stored in the file
     * to pick onCreate, onUpgrade or onDowngrade.
     */
    private class MigrationCallback(private val appContext: AppContext) : SupportSQLiteOpenHelper.Callback(107) {
        private var migrated = false

        override fun onConfigure(db: SupportSQLiteDatabase) {
            db.enableWriteAheadLogging()
            db.setForeignKeyConstraintsEnabled(false)
        }

        override fun onCreate(db: SupportSQLiteDatabase) {
            onCreateSchema(db)
        }

        override fun onUpgrade(
            db: SupportSQLiteDatabase,
            oldVersion: Int,
            newVersion: Int
        ) {
            migrate(db, oldVersion, newVersion)
            migrated = true
        }

        override fun onDowngrade(
            db: SupportSQLiteDatabase,
            oldVersion: Int,
            newVersion: Int
        ) {
            // Throwing here makes every open fail while the file reports a version above 107.
            throw SQLException("No downgrades. Old version: $oldVersion; new version: $newVersion")
        }

        private fun onCreateSchema(db: SupportSQLiteDatabase) = db.runScript(R.raw.create_db)

        private fun SupportSQLiteDatabase.runScript(fileId: Int) {
            SqlRunner.executeAll(this, IncludeExpander.readIncludes(appContext, fileId))
        }

        private fun migrate(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.beginTransaction()
            try {
                // Files older than 12 are dropped and rebuilt from the create script with no step
                // scripts; for example, version 10 runs the drop script and then create_db. From
                // 105, the loop runs from_105_to_106 and then from_106_to_107.
                if (oldVersion < 12) {
                    db.runScript(R.raw.drop_pre_db_version_12_tables)
                    onCreateSchema(db)
                } else {
                    for (v in oldVersion until newVersion) {
                        val fileName = String.format(Locale.US, "from_%d_to_%d", v, v + 1)
                        val fileId = RawResourceFinder.findRawResourceId(appContext, fileName)
                        // getIdentifier returns 0 when no raw resource has that name; the throw
                        // skips setTransactionSuccessful, so the finally rolls back every step
                        // already run in this call.
                        if (fileId == 0) {
                            throw FileNotFoundException(fileName)
                        }
                        db.runScript(fileId)
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        /**
         * Read by create after the first open to decide whether to reopen.
         */
        fun isMigrated(): Boolean {
            return migrated
        }
    }

}
