/*
 * Declares the team table operations: reads return a Query of Teams, and writes take every column
 * as a separate argument. Because it extends Transacter, several writes can be grouped in one
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface TeamsQueries : Transacter {
    fun deleteAll()
    fun deleteByProjectId(project_id: UUID)
    fun selectActiveTeamsIn(project_id: UUID): Query<Teams>
    fun insertOrReplace(
        id: UUID,
        name: String,
        handle: String,
        project_id: UUID,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    )
    fun insert(
        id: UUID,
        name: String,
        handle: String,
        project_id: UUID,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    )
    fun selectById(id: UUID): Query<Teams>
    /**
     * Accepts a whole collection of ids in one call.
     */
    fun deleteByIds(id: Collection<UUID>)
    /**
     * Unlike insert and insertOrReplace, update takes id last, so positional calls must not copy
     * the insert argument order.
     */
    fun update(
        name: String,
        handle: String,
        project_id: UUID,
        created_at: DateTime?,
        updated_at: DateTime?,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        id: UUID
    )
}
