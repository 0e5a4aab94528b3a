/*
 * Maps FileThatMayBeInCache models to rows of the files_that_may_be_in_cache table, whose primary
 * key is the pair of cache directory and download URL. Columns are declared as properties. The two
 * key columns feed a composite-id helper that answers extractFrom, and create rebuilds a model
 * from a row by reading every declared column. Retry state uses the next-try-after and tries-made
 * column factories that BaseTable provides.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.CompositeIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.FileThatMayBeInCache

/**
 * Models files that may already be in the cache
 */
internal class FilesThatMayBeInCacheTable(
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders
) : BaseTable<FileThatMayBeInCache, FileThatMayBeInCache.Id>(
        name = "files_that_may_be_in_cache",
        tableName = TableName.FILES_THAT_MAY_BE_IN_CACHE,
        configuration = configuration,
        sqlBuilders = sqlBuilders
) {

    /**
     * Together with downloadFileUrl this forms the composite primary key, and both are not-null,
     * so every row names both a directory and a URL.
     */
    private val cacheDirectory = col(
            modelProp = FileThatMayBeInCache::cacheDirectory,
            name = "cache_directory",
            isPk = true,
            isNotNull = true)
    private val downloadFileUrl = col(
            modelProp = FileThatMayBeInCache::downloadFileUrl,
            name = "download_file_url",
            isPk = true,
            isNotNull = true)
    /**
     * Declared without isPk or isNotNull, so it is not part of the key.
     */
    private val tilesPackageInfo = col(
            modelProp = FileThatMayBeInCache::tilesPackageInfo,
            name = "tiles_package_info")
    val projectId = col(
            modelProp = FileThatMayBeInCache::projectId,
            name = "project_id")
    val nextTryAfter = nonNullNextTryAfterCol()
    private val numberOfTriesMade = nonNullNumberOfTriesMadeCol()

    /**
     * Declared after both key columns because Kotlin runs property initializers in declaration
     * order; placed earlier, the helper would be built while those columns were still null.
     */
    private val extractFromHelper = CompositeIdExtractFromHelper.Builder<FileThatMayBeInCache.Id>()
            .add(cacheDirectory, FileThatMayBeInCache.Id::cacheDirectory)
            .add(downloadFileUrl, FileThatMayBeInCache.Id::downloadFileUrl)
            .build()

    /**
     * Given an Id, returns its value for a key column by delegating to the helper; for example,
     * the cache_directory column yields id.cacheDirectory.
     */
    override fun <C> extractFrom(id: FileThatMayBeInCache.Id, column: Column<FileThatMayBeInCache, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Builds a model from one row by reading each of the six declared columns through its column
     * handle.
     */
    override fun create(value: Table.Value<FileThatMayBeInCache>): FileThatMayBeInCache {
        return FileThatMayBeInCache(
                cacheDirectory = value.of(cacheDirectory),
                downloadFileUrl = value.of(downloadFileUrl),
                tilesPackageInfo = value.of(tilesPackageInfo),
                projectId = value.of(projectId),
                nextTryAfter = value.of(nextTryAfter),
                numberOfTriesMade = value.of(numberOfTriesMade)
        )
    }
}
