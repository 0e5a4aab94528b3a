/*
 * Declares a name-keyed file storage contract. Callers open streams, check existence and size,
 * rename and delete entries by name, then close the store to release whatever it holds.
 */
package app.cache2

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import net.cydalio.cache.exceptions.ConcurrentWriteException

interface CacheStore : Closeable {
    /**
     * In DirectoryFileCache, null means no file was found for the name.
     */
    fun openInputStream(fileName: String): InputStream?

    @Throws(FileNotFoundException::class, ConcurrentWriteException::class)
    fun openOutputStream(fileName: String): OutputStream

    fun exists(fileName: String): Boolean

    /**
     * @return null if not exists
     */
    fun sizeOf(fileName: String): Long?

    fun renameFile(oldFileName: String, newFileName: String): Boolean

    fun delete(fileName: String): Boolean

    /**
     * Release all resources held by CacheStore
     */
    override fun close()
}
