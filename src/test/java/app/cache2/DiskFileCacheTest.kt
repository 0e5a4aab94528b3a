package app.cache2

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The disk cache keeps a file written through it: after the cache is closed and opened again on the
 * same directory (the journal is replayed), the file is still there with its bytes.
 */
@RunWith(RobolectricTestRunner::class)
class DiskFileCacheTest {

    @Test
    fun fileWrittenIsReadBackAfterReopening() {
        val dir = Files.createTempDirectory("disk-cache").toFile()
        val name = "a1b2c3d4e5f6_plan.png"
        val bytes = ByteArray(3000) { (it % 251).toByte() }

        DiskFileCache(dir, 10_000_000L).use { cache ->
            cache.openOutputStream(name).use { it.write(bytes) }
        }

        DiskFileCache(dir, 10_000_000L).use { cache ->
            assertTrue(cache.exists(name))
            assertEquals(bytes.size.toLong(), cache.sizeOf(name))
            assertEquals(bytes.toList(), cache.openInputStream(name)!!.use { it.readBytes() }.toList())
        }
        dir.deleteRecursively()
    }
}
