/*
 * Declares the reads and writes of per-project sync progress, where a row is picked by project_id
 * together with a LastSyncedAt.Table value, as selectById and deleteByIds both take that pair.
 * Rows can be read for one table or all tables of a project, written whole, updated, rolled back
 * to a given time, or reset per project and table or for a table alone. Extending Transacter lets
 * callers group several of these in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.LastSyncedAt
import org.joda.time.DateTime

public interface LastSyncedAtQueries : Transacter {
    public fun selectById(project_id: UUID, lsa_table: LastSyncedAt.Table): Query<Last_synced_at>

    public fun selectLastSyncedFor(project_id: UUID, lsa_table: LastSyncedAt.Table):
            Query<Last_synced_at>

    public fun selectLastSyncedAtOfAllTablesIn(project_id: UUID): Query<Last_synced_at>

    public fun insert(
        project_id: UUID,
        lsa_table: LastSyncedAt.Table,
        is_first_sync_complete: Boolean,
        is_catch_up_sync_complete: Boolean,
        last_sync_time: DateTime,
        rollback_count: Int
    )

    public fun update(
        is_first_sync_complete: Boolean,
        is_catch_up_sync_complete: Boolean,
        last_sync_time: DateTime,
        rollback_count: Int,
        project_id: UUID,
        lsa_table: LastSyncedAt.Table
    )

    public fun insertOrReplace(
        project_id: UUID,
        lsa_table: LastSyncedAt.Table,
        is_first_sync_complete: Boolean,
        is_catch_up_sync_complete: Boolean,
        last_sync_time: DateTime,
        rollback_count: Int
    )

    public fun deleteAll()

    public fun deleteByProjectId(project_id: UUID)

    public fun deleteByIds(project_id: UUID, lsa_table: LastSyncedAt.Table)

    public fun resetLastSyncedAtForProject(project_id: UUID, lsa_table: LastSyncedAt.Table)

    public fun rollbackLastSyncedAt(
        last_sync_time: DateTime,
        project_id: UUID,
        lsa_table: LastSyncedAt.Table
    )

    /**
     * last_sync_time and last_sync_time_ are both DateTime and bound by position, and lsa_table
     * comes before project_id here, the reverse of update, so argument order must be checked
     * against this signature.
     */
    public fun updateLastSyncTime(
        is_first_sync_complete: Boolean,
        is_catch_up_sync_complete: Boolean,
        last_sync_time: DateTime,
        lsa_table: LastSyncedAt.Table,
        project_id: UUID,
        rollback_count: Int,
        last_sync_time_: DateTime
    )

    public fun resetLastSyncedAtFor(lsa_table: LastSyncedAt.Table)
}
