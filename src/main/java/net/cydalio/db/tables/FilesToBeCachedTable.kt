/*
 * Maps FileToBeCached models to the files_to_be_cached table, keyed on the pair of cache directory
 * and download URL. Besides the key, it stores sheet info, project, a not-null priority and a
 * not-null cache-immediately flag. It also stores retry state in the next-try-after and tries-made
 * columns that BaseTable provides. A composite-id helper built from the two key columns answers
 * extractFrom, and create reads every column back into a model.
 */
package net.cydalio.db.tables

import com.landerel.falkon.mapper.Column
import com.landerel.falkon.mapper.Table
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.lib.CompositeIdExtractFromHelper
import net.cydalio.db.SqlBuilders
import net.cydalio.models.FileToBeCached

/**
 * Models files that are to be cached
 */
internal class FilesToBeCachedTable(
        configuration: TableConfiguration,
        sqlBuilders: SqlBuilders
) : BaseTable<FileToBeCached, FileToBeCached.Id>(
        name = "files_to_be_cached",
        tableName = TableName.FILES_TO_BE_CACHED,
        configuration = configuration,
        sqlBuilders = sqlBuilders
) {

    /**
     * First half of the composite key and public, unlike downloadFileUrl, so code outside the
     * class can reference it; both key columns are required on every row.
     */
    val cacheDirectory = col(
            modelProp = FileToBeCached::cacheDirectory,
            name = "cache_directory",
            isPk = true,
            isNotNull = true
    )

    private val downloadFileUrl = col(
            modelProp = FileToBeCached::downloadFileUrl,
            name = "download_file_url",
            isPk = true,
            isNotNull = true
    )

    private val sheetInfo = col(
            modelProp = FileToBeCached::sheetInfo,
            name = "sheet_info"
    )

    val projectId = col(
            modelProp = FileToBeCached::projectId,
            name = "project_id"
    )

    /**
     * Marked isNotNull, so every row must carry a priority, while sheetInfo and projectId are
     * declared without that flag.
     */
    val priority = col(
            modelProp = FileToBeCached::priority,
            name = "priority",
            isNotNull = true
    )

    val cacheImmediately = col(
            modelProp = FileToBeCached::cacheImmediately,
            name = "cache_immediately",
            isNotNull = true
    )

    val nextTryAfter = nonNullNextTryAfterCol()

    private val numberOfTriesMade = nonNullNumberOfTriesMadeCol()

    /**
     * Must stay below both key column declarations, since Kotlin initializes properties top to
     * bottom and the helper needs those columns already built.
     */
    private val extractFromHelper = CompositeIdExtractFromHelper.Builder<FileToBeCached.Id>()
            .add(cacheDirectory, FileToBeCached.Id::cacheDirectory)
            .add(downloadFileUrl, FileToBeCached.Id::downloadFileUrl)
            .build()

    /**
     * Returns the Id's value for whichever key column is asked for; for example, download_file_url
     * yields id.downloadFileUrl.
     */
    override fun <C> extractFrom(id: FileToBeCached.Id, column: Column<FileToBeCached, C>): C {
        return extractFromHelper.extractFrom(id, column)
    }

    /**
     * Rebuilds a model from one row by reading all eight declared columns, so a column added to
     * the table must also be read here to reach the model.
     */
    override fun create(value: Table.Value<FileToBeCached>): FileToBeCached {
        return FileToBeCached(
                cacheDirectory = value.of(cacheDirectory),
                downloadFileUrl = value.of(downloadFileUrl),
                sheetInfo = value.of(sheetInfo),
                projectId = value.of(projectId),
                priority = value.of(priority),
                cacheImmediately = value.of(cacheImmediately),
                nextTryAfter = value.of(nextTryAfter),
                numberOfTriesMade = value.of(numberOfTriesMade)
        )
    }
}
