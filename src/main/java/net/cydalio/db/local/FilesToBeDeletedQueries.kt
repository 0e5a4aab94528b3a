/*
 * Declares the queries on files_to_be_deleted, whose rows are identified by cache_directory and
 * file_name and stamped with created_at, the value selectByCreatedAt filters on.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.lib.CacheDirectory
import org.joda.time.DateTime

interface FilesToBeDeletedQueries : Transacter {
    fun deleteAll()

    fun deleteById(
        cache_directory: CacheDirectory,
        file_name: String
    )

    fun insertOrReplace(
        cache_directory: CacheDirectory,
        file_name: String,
        created_at: DateTime
    )

    fun selectByCreatedAt(created_at: DateTime): Query<Files_to_be_deleted>

    fun selectById(
        cache_directory: CacheDirectory,
        file_name: String
    ): Query<Files_to_be_deleted>
}
