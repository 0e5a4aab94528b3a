/*
 * Writes the given files into one zip archive stored in a file taken from the two-level cache
 * under the given name, with each file becoming an entry named by its bare file name, then returns
 * that cache file.
 */
package app.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import net.cydalio.app.cache.TwoLevelCache

object ZipWriter {
    /**
     * Zip the provided files into a cache file named [zipFileName]
     */
    fun zipFiles(
        twoLevelCache: TwoLevelCache,
        files: List<File>,
        zipFileName: String,
    ): File? {
        val compressedFile = twoLevelCache.getFile(zipFileName)
        FileOutputStream(compressedFile).use { fileOutputStream ->
            ZipOutputStream(fileOutputStream).use { zipOutputStream ->
                files.forEach { file ->
                    val fileInputStream = FileInputStream(file)
                    // putNextEntry closes any previous entry first, so no explicit closeEntry is
                    // needed between files.
                    zipOutputStream.putNextEntry(
                        ZipEntry(file.name),
                    )
                    fileInputStream.copyTo(zipOutputStream)
                    fileInputStream.close()
                }
            }
        }
        return compressedFile
    }
}
