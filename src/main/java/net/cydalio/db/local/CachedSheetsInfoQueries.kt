/*
 * Declares the reads, deletes and writes on cached sheet records keyed by sheet_id. Reads return
 * Cached_sheets_info rows through SQLDelight Query objects, and Transacter lets several calls
 * share a transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface CachedSheetsInfoQueries : Transacter {
    fun selectById(sheet_id: UUID): Query<Cached_sheets_info>

    /**
     * Takes no arguments, so which row comes back depends only on the stored data.
     */
    fun selectTopCachedSheetInfoToCheckFreshnessFor(): Query<Cached_sheets_info>

    fun deleteAll()

    fun deleteByIds(sheet_id: Collection<UUID>)

    fun deleteByProjectId(project_id: UUID)

    fun deleteBySheetId(sheet_id: UUID)

    /**
     * Takes every column of a Cached_sheets_info row in insert order, so a row read earlier can be
     * passed back field by field.
     */
    fun deleteIfUnchanged(
        sheet_id: UUID,
        floorplan_id: UUID,
        project_id: UUID,
        version: Int,
        is_thumb_file_cached: Boolean,
        is_full_file_cached: Boolean,
        cached_at: org.joda.time.DateTime,
        freshness_checked_at: org.joda.time.DateTime
    )

    fun insert(
        sheet_id: UUID,
        floorplan_id: UUID,
        project_id: UUID,
        version: Int,
        is_thumb_file_cached: Boolean,
        is_full_file_cached: Boolean,
        cached_at: org.joda.time.DateTime,
        freshness_checked_at: org.joda.time.DateTime
    )

    fun insertOrReplace(
        sheet_id: UUID,
        floorplan_id: UUID,
        project_id: UUID,
        version: Int,
        is_thumb_file_cached: Boolean,
        is_full_file_cached: Boolean,
        cached_at: org.joda.time.DateTime,
        freshness_checked_at: org.joda.time.DateTime
    )

    /**
     * sheet_id comes last and picks the row, and the seven values before it replace that row's
     * columns.
     */
    fun update(
        floorplan_id: UUID,
        project_id: UUID,
        version: Int,
        is_thumb_file_cached: Boolean,
        is_full_file_cached: Boolean,
        cached_at: org.joda.time.DateTime,
        freshness_checked_at: org.joda.time.DateTime,
        sheet_id: UUID
    )
}
