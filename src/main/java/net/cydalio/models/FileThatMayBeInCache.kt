/*
 * Tracks one file to download into a cache directory, with optional tile-package and project
 * details and its attempt count and next attempt time. Its identity comes only from the directory
 * and URL.
 */
package net.cydalio.models

import java.util.UUID

import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.TilesPackageInfo

import org.joda.time.DateTime

/**
 * A downloadable file that may be present in a cache directory, with its retry state
 */
data class FileThatMayBeInCache(
    val cacheDirectory: CacheDirectory,
    val downloadFileUrl: String,
    val tilesPackageInfo: TilesPackageInfo?,
    val projectId: UUID?,
    val nextTryAfter: DateTime,
    val numberOfTriesMade: Int
): Model<FileThatMayBeInCache.Id> {
    /**
     * Built once at construction from the two key properties, so entries that differ only in their
     * attempt state share an equal Id.
     */
    override val id: Id = Id(cacheDirectory, downloadFileUrl)

    class Id(
        val cacheDirectory: CacheDirectory,
        val downloadFileUrl: String
    ) {
        override fun toString(): String {
            return "Id(cacheDirectory=$cacheDirectory, downloadFileUrl=$downloadFileUrl)"
        }

        // Compares only the directory and URL, which keeps it consistent with hashCode.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Id) return false

            if (cacheDirectory != other.cacheDirectory) return false
            if (downloadFileUrl != other.downloadFileUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = cacheDirectory.hashCode()
            result = 31 * result + downloadFileUrl.hashCode()
            return result
        }
    }
}
