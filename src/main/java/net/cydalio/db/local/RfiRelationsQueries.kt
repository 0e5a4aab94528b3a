/*
 * Declares the typed operations on the local table that relates two RFIs through the rfi_1 and
 * rfi_2 columns. It follows the same pattern of deletes, inserts, update and Query-returning reads
 * as the other RFI tables, and it uses Transacter to group writes.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface RfiRelationsQueries : Transacter {
  public fun deleteAll()

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteByProjectId(project_id: UUID)

  public fun insert(
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  )

  public fun insertOrReplace(
    id: UUID,
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  )

  public fun selectById(id: UUID): Query<Rfi_relations>

  /**
   * A relation is looked up from either side by a separate query, so a caller that wants links
   * from both sides must run this query and the rfi_2 variant.
   */
  public fun selectActiveFatRfiRelationsForRfi1Id(rfi_1: UUID): Query<SelectActiveFatRfiRelationsForRfi1Id>

  public fun selectActiveFatRfiRelationsForRfi2Id(rfi_2: UUID): Query<SelectActiveFatRfiRelationsForRfi2Id>

  public fun update(
    rfi_1: UUID,
    rfi_2: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID,
    id: UUID
  )
}
