package app.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import android.content.Context
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchemaScriptTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun createDbScriptBuildsTheSchemaThatTheQueriesRead() {
        val appContext = AppContext.create(context)
        val statements = IncludeExpander.readIncludes(appContext, R.raw.create_db)
        assertEquals(R.raw.create_db, RawResourceFinder.findRawResourceId(appContext, "create_db"))
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(null).callback(
                object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) = SqlRunner.executeAll(db, statements)
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                }).build())
        val db = helper.writableDatabase
        db.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
            val tables = generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
            assertTrue(tables.containsAll(listOf("projects", "tasks", "project_user")))
        }
        helper.close()
    }
}
