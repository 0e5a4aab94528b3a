/*
 * Stores cache entries as files under one root directory. Names longer than two characters go into
 * a subdirectory named by their first two characters, so "abcdef" lives at ab/cdef, while shorter
 * names sit directly in the root. Every public method validates the name first and then resolves
 * the location through the same prefix split, so readers and writers agree on paths. Lookups also
 * accept a file stored directly in the root under the full name, and delete tries both places.
 * close has nothing to release.
 */
package app.cache2

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import net.cydalio.cache.exceptions.InvalidCacheFileNameException
import net.cydalio.logger.Lumber

/**
 * An implementation of [FileCacheStore] which stores all files under one [directory]
 */
open class DirectoryFileCache(private val directory: File) : FileCacheStore {
    companion object {
        /**
         * Checks if the file name is valid.
         *
         * @throws InvalidCacheFileNameException in case the file name is invalid
         */
        private fun validateFileName(fileName: String) {
            // An empty name is rejected before any path is built, so no method can end up
            // addressing the root directory itself.
            if (fileName.isEmpty()) {
                throw InvalidCacheFileNameException("File name must be at least 1 char long")
            }
            // Any whitespace character, including tabs and newlines, rejects the whole name.
            for (i in fileName.indices) {
                if (fileName[i].isWhitespace()) {
                    throw InvalidCacheFileNameException("File name must not contain white spaces: $fileName")
                }
            }
        }
    }

    override fun renameFile(oldFileName: String, newFileName: String): Boolean {
        validateFileName(oldFileName)
        validateFileName(newFileName)

        return try {
            // createFile first makes an empty file at the target path and then renames the old
            // file onto it. A missing source yields false. A target that already exists makes
            // createFile throw an IOException, which is caught and also becomes false.
            findFile(oldFileName)?.renameTo(createFile(newFileName)) ?: false
        } catch (e: IOException) {
            Lumber.d(e)
            null
        } ?: false
    }

    override fun exists(fileName: String) = findFile(fileName) != null

    /**
     * Names of one or two characters are looked up only in the root. For longer names the prefix
     * path wins: for "abc", root/ab/c is returned if present, otherwise root/abc if that exists,
     * otherwise null.
     */
    protected fun findFile(fileName: String): File? {
        validateFileName(fileName)

        if (fileName.length <= 2) {
            return existingFile(fileName)
        }
        val (_, fileInPrefixDir) = toPrefixEntries(fileName)
        return if (fileInPrefixDir.exists()) {
            fileInPrefixDir
        } else {
            // Fall back to a file stored directly under [directory].
            existingFile(fileName)
        }
    }

    override fun sizeOf(fileName: String): Long? = findFile(fileName)?.length()

    override fun close() {
        // nothing to do
    }

    /**
     * Fails with an IOException instead of reusing a file already at the resolved path. The prefix
     * directory is created on demand.
     */
    override fun createFile(fileName: String): File {
        validateFileName(fileName)

        val file = if (fileName.length <= 2) {
            fileInDirectory(fileName)
        } else {
            val (prefixDir, fileInPrefixDir) = toPrefixEntries(fileName)
            DirectoryUtils.ensureDirectory(prefixDir)
            fileInPrefixDir
        }
        if (file.exists()) {
            throw IOException("File with name ($fileName) already exists")
        }
        if (!file.createNewFile()) {
            throw IOException("Couldn't create new file ($fileName)!")
        }
        return file
    }

    override fun delete(fileName: String): Boolean {
        validateFileName(fileName)

        // Both candidate locations are deleted because findFile may resolve a long name to either
        // one. The result is true if at least one delete succeeded.
        val deleted1 = fileInDirectory(fileName).delete()
        val deleted2 = if (fileName.length <= 2) {
            false
        } else {
            val (_, fileInPrefixDir) = toPrefixEntries(fileName)
            fileInPrefixDir.delete()
        }

        return deleted1 || deleted2
    }

    override fun openInputStream(fileName: String): InputStream? = findFile(fileName)?.let(::FileInputStream)

    @Throws(FileNotFoundException::class)
    override fun openOutputStream(fileName: String): OutputStream {
        validateFileName(fileName)

        // Long names are always written at the prefix path, which findFile checks first. A
        // same-named file in the root is left in place but is no longer what reads return.
        val file = if (fileName.length <= 2) {
            fileInDirectory(fileName)
        } else {
            val (prefixDir, fileInPrefixDir) = toPrefixEntries(fileName)
            DirectoryUtils.ensureDirectory(prefixDir)
            fileInPrefixDir
        }
        return FileOutputStream(file)
    }

    private fun toPrefixEntries(fileName: String): PrefixEntries {
        if (fileName.length <= 2) {
            throw InvalidCacheFileNameException(fileName + " is not long enough. It should be at least 2")
        }
        // For example, "abc" maps to directory root/ab and file root/ab/c.
        val prefixDir = File(directory, fileName.substring(0, 2))
        val fileInPrefixDir = File(prefixDir, fileName.substring(2))

        return PrefixEntries(prefixDir, fileInPrefixDir)
    }

    private fun fileInDirectory(fileName: String) = File(directory, fileName)

    /**
     * Returns null unless the file exists, which lets findFile fall through cleanly.
     */
    private fun existingFile(fileName: String): File? = fileInDirectory(fileName).takeIf { it.exists() }

    /**
     * Represents the prefix directory and file that a file name corresponds to.
     * This is used to compute where to look for a name for both finding the existing
     * file and creating a new one.
     */
    private data class PrefixEntries(val prefixDir: File, val fileInPrefixDir: File)
}
