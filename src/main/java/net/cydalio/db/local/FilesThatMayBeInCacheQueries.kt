/*
 * Declares the queries on the files_that_may_be_in_cache table, whose rows are identified by the
 * pair cache_directory and download_file_url. Rows are added through insert, insertOrIgnore or
 * insertOrReplace, read by that pair or by project, updated with a new retry time and try count,
 * and removed by pair, by project or all at once. Extending Transacter lets a caller group several
 * of these calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.CacheDirectory
import net.cydalio.models.lib.TilesPackageInfo
import org.joda.time.DateTime

interface FilesThatMayBeInCacheQueries : Transacter {
    fun deleteAll()

    fun deleteAllFilesThatMayBeInCacheIn(project_id: UUID)

    fun deleteByIds(
        cache_directory: CacheDirectory?,
        download_file_url: String?
    )

    /**
     * The returned Query reads nothing until the caller executes it, for example with
     * executeAsOneOrNull.
     */
    fun findNextTopFileThatMayBeInCacheIn(project_id: UUID): Query<Files_that_may_be_in_cache>

    fun findValidTopFileThatMayBeInCacheIn(project_id: UUID, next_try_after: DateTime?): Query<Files_that_may_be_in_cache>

    fun insert(
        cache_directory: CacheDirectory?,
        download_file_url: String?,
        tiles_package_info: TilesPackageInfo?,
        project_id: UUID?,
        next_try_after: DateTime?,
        number_of_tries_made: Int
    )

    /**
     * Inserts a record into `files_that_may_be_in_cache` if one with the same id does not exist.
     */
    fun insertOrIgnore(
        cache_directory: CacheDirectory?,
        download_file_url: String?,
        tiles_package_info: TilesPackageInfo?,
        project_id: UUID?,
        next_try_after: DateTime?,
        number_of_tries_made: Int
    )

    fun insertOrReplace(
        cache_directory: CacheDirectory?,
        download_file_url: String?,
        tiles_package_info: TilesPackageInfo?,
        project_id: UUID?,
        next_try_after: DateTime?,
        number_of_tries_made: Int
    )

    fun selectById(
        cache_directory: CacheDirectory?,
        download_file_url: String?
    ): Query<Files_that_may_be_in_cache>

    /**
     * The identifying pair comes after the values to write, so arguments must not be passed in
     * insert order.
     */
    fun update(
        tiles_package_info: TilesPackageInfo?,
        project_id: UUID?,
        next_try_after: DateTime?,
        number_of_tries_made: Int,
        cache_directory: CacheDirectory?,
        download_file_url: String?
    )
}
