package app.db

import net.cydalio.app.lib.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseFactoryTest {

    @Test
    fun createOpensTheAppDatabaseAtItsSchemaVersion() {
        val helper = DatabaseFactory.create(AppContext.create(RuntimeEnvironment.getApplication()))
        val db = helper.writableDatabase
        assertEquals(107, db.version)
        assertEquals("db_cydalio", helper.databaseName)
        db.query("SELECT COUNT(*) FROM tasks").use { c ->
            c.moveToFirst()
            assertEquals(0, c.getInt(0))
        }
        helper.close()
    }
}
