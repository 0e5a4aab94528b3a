/*
 * Declares the database operations on location rows: fetching by id, listing a project's active
 * locations, finding active ones by name, writing whole rows, and deleting by ids, by project or
 * all. Query results run only when executed, and Transacter lets several writes share one
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface LocationQueries : Transacter {
    public fun selectById(id: UUID): Query<Location>

    public fun insert(project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
            created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
            device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, name: String, location_id:
            UUID?)

    public fun insertOrReplace(project_id: UUID, creator_user_id: Long, last_editor_user_id: Long,
            created_at: DateTime?, updated_at: DateTime?, device_created_at: DateTime,
            device_updated_at: DateTime, deleted_at: DateTime?, id: UUID, name: String, location_id:
            UUID?)

    public fun deleteAll()

    public fun deleteByProjectId(project_id: UUID)

    public fun deleteByIds(id: Collection<UUID>)

    public fun selectActiveLocationsIn(project_id: UUID): Query<Location>

    public fun findActiveLocationByNameIn(project_id: UUID, name: String): Query<Location>

    /**
     * Here name, location_id and id come last, id after everything else, unlike insert where id
     * precedes name; id and location_id are both UUIDs, so swapping them still compiles.
     */
    public fun update(
        project_id: UUID,
        creator_user_id: Long,
        last_editor_user_id: Long,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        name: String,
        location_id: UUID?,
        id: UUID
    )
}
