/*
 * Declares the typed operations on the local RFI plan table, which links an RFI to a floorplan and
 * sheet and carries a RfiPlan.Data payload. Writes cover deletes, two inserts and an update, and
 * reads come back as Query objects. The Transacter supertype lets several writes share one
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

public interface RfiPlansQueries : Transacter {
  public fun deleteAll()

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteByProjectId(project_id: UUID)

  /**
   * Here created_at and updated_at are non-null, unlike in the attachment table, so every insert
   * must supply both timestamps.
   */
  public fun insert(
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  )

  public fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long
  )

  public fun selectById(id: UUID): Query<Rfi_plans>

  /**
   * This is the only read here whose key is nullable; every other lookup requires a non-null id.
   */
  public fun selectActiveFatRfiPlanForSheetId(id: UUID?): Query<SelectActiveFatRfiPlanForSheetId>

  public fun selectActiveFatRfiPlansForRfiId(rfi_id: UUID): Query<SelectActiveFatRfiPlansForRfiId>

  public fun selectActiveFatRfiPlansForFloorplanId(floorplan_id: UUID):
      Query<SelectActiveFatRfiPlansForFloorplanId>

  /**
   * id moves to the end of the list, while the other twelve values keep the order they have in
   * insert.
   */
  public fun update(
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    id: UUID
  )
}
