/*
 * Extends CacheStore with creating a new, empty file for a name.
 */
package app.cache2

import java.io.File

interface FileCacheStore : CacheStore {
    fun createFile(fileName: String): File
}
