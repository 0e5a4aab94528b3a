/*
 * Wraps a DiskLruCache as a size-bounded file store addressed by plain file names. Names longer
 * than two characters are written under a Key made of the first two characters and the rest, while
 * shorter names are used as flat strings. Lookups for long names try the split key first and then
 * the flat name, and delete removes both forms. Writes go through an OutputStream wrapper whose
 * close commits the edit, and a null editor becomes ConcurrentWriteException. An IOException from
 * a lookup, delete or rename is logged and returned as null or false.
 */
package app.cache2

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import net.cydalio.cache.exceptions.ConcurrentWriteException
import net.cydalio.cache.exceptions.InvalidCacheFileNameException
import net.cydalio.logger.Lumber

import cache.disk.DiskLruCache
import cache.disk.DiskLruCache.Key

open class DiskFileCache(
  directory: File,
  maxSize: Long
) : SizedCacheStore {

  /**
   * Opened once at construction and shared by every member; close releases it.
   */
  private val cache: DiskLruCache = DiskLruCache.open(directory, maxSize)

  override fun getCurrentSize(): Long = cache.size()

  override fun getMaxSize(): Long = cache.maxSize

  /**
   * Passes false for considerOpForLru, like exists, whereas openInputStream uses the default of
   * true.
   */
  override fun sizeOf(fileName: String): Long? =
      getFile(fileName, false)?.length()

  override fun exists(fileName: String): Boolean =
      getFile(fileName, false) != null

  /**
   * Yields null when neither key form finds a file.
   */
  override fun openInputStream(fileName: String): InputStream? =
      getFile(fileName)?.let(::FileInputStream)

  // Only split file names greater than 2 so we can split using substring.
  override fun openOutputStream(fileName: String): OutputStream =
      (if (fileName.length > 2) cache.edit(fileName.asKey()) else cache.edit(fileName))?.let { editor ->
        object : OutputStream() {
          // The editor's stream is opened as soon as the wrapper is built, before the caller
          // writes anything.
          private val output = editor.newOutputStream()
          // The editor's stream is closed before commit, so everything written is flushed before
          // the entry is published; a wrapper that is never closed leaves the edit uncommitted.
          override fun close() {
            super.close()
            output.close()
            editor.commit()
          }

          override fun flush() {
            output.flush()
          }

          override fun write(value: Int) {
            output.write(value)
          }

          override fun write(bytes: ByteArray) {
            output.write(bytes)
          }

          // Array writes are forwarded whole instead of going through OutputStream's
          // one-byte-at-a-time default.
          override fun write(bytes: ByteArray, off: Int, len: Int) {
            output.write(bytes, off, len)
          }
        }
      } ?: throw ConcurrentWriteException("File is already being written to")

  override fun delete(fileName: String): Boolean {
    return try {
      // Both removals run so that neither the flat nor the split entry is left behind.
      val removedFlat = cache.remove(fileName)
      // The length check short-circuits before asKey, which throws on short names; for "ab" only
      // the flat removal runs.
      val removedSplit = fileName.length > 2 && cache.remove(fileName.asKey())
      removedFlat || removedSplit
    } catch (e: IOException) {
      Lumber.error(e)
      false
    }
  }

  override fun close() {
    cache.close()
  }

  /**
   * Names of two characters or fewer are filed under the "." bucket, the cache's top level where
   * openOutputStream and getFile keep them, while longer names use the two-character split.
   */
  override fun renameFile(oldFileName: String, newFileName: String): Boolean {
    return try {
      // For example, "ab" maps to Key(".", "ab") and "abcdef" maps to Key("ab", "cdef").
      val oldKey = oldFileName.asKeyMaybe()
      val newKey = newFileName.asKeyMaybe()
      cache.rename(oldKey, newKey)
    } catch (e: IOException) {
      Lumber.error(e)
      false
    }
  }

  protected fun getFile(
    fileName: String,
    considerOpForLru: Boolean = true
  ): File? = try {
    // For "abc", Key("ab", "c") is tried first, then the flat name "abc"; names of length 0 to 2
    // use only the flat name.
    when (fileName.length) {
      in 0..2 -> cache.getFile(fileName, considerOpForLru)
      else -> cache.getFile(fileName.asKey(), considerOpForLru)
          ?: cache.getFile(fileName, considerOpForLru)
    }
  } catch (e: IOException) {
    Lumber.error(e)
    null
  }

  companion object {
    /**
     * Throws for names of two characters or fewer, so callers check the length first; "abcd"
     * becomes Key("ab", "cd").
     */
    private fun String.asKey(): Key =
        if (length <= 2) {
          throw InvalidCacheFileNameException("${this} is not long enough. It should be at least 2")
        } else {
          Key(substring(0, 2), substring(2))
        }

    private fun String.asKeyMaybe(): Key =
        if (length <= 2) Key(".", this) else asKey()
  }
}
