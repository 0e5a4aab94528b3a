/*
 * Converts the 25-slot array from SelectActiveRfisinTaskCursorMapper into an Rfis object. The
 * array overload checks the size, casts each slot by index to its expected type, and forwards to
 * the typed overload. That overload passes every value to the Rfis constructor in the same order.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Rfis
import net.cydalio.models.Rfi
import org.joda.time.DateTime

internal object SelectActiveRfisinTaskRowMapper : (Array<Any?>) -> Any {
  override fun invoke(cols: Array<Any?>): Rfis {
	// A wrong-length array fails here with IllegalArgumentException. A slot holding the wrong
	// type, or null where a non-null type is cast, fails during the casts below.
	require(cols.size == 25) { "Expected 25 arguments" }
	return invoke(cols[0] as UUID,
	  cols[1] as Long,
	  cols[2] as Long,
	  cols[3] as UUID,
	  cols[4] as String?,
	  cols[5] as String,
	  cols[6] as String?,
	  cols[7] as DateTime?,
	  cols[8] as DateTime,
	  cols[9] as DateTime,
	  cols[10] as DateTime?,
	  cols[11] as DateTime?,
	  cols[12] as String?,
	  cols[13] as Long?,
	  cols[14] as Long?,
	  cols[15] as Rfi.Status?,
	  cols[16] as Rfi.Impact?,
	  cols[17] as UUID?,
	  cols[18] as String?,
	  cols[19] as String?,
	  cols[20] as UUID?,
	  cols[21] as UUID?,
	  cols[22] as Long?,
	  cols[23] as String?,
	  cols[24] as Long?
	)
  }

  /**
   * Values are matched only by position, so these parameter names need not match the cursor
   * mapper's variable names. For example, slot 1, read there as id, arrives here as
   * lamport_version, and slot 2 arrives as last_editor_id.
   */
  fun invoke(
    id: UUID,
    lamport_version: Long,
    last_editor_id: Long,
    project_id: UUID,
    description: String?,
    name: String,
    serial_number: String?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    uid: String?,
    version: Long?,
    last_editor_id_: Long?,
    status: Rfi.Status?,
    impact: Rfi.Impact?,
    location_id: UUID?,
    serial_number_: String?,
    creator_id: String?,
    creator_pm_group_id: UUID?,
    to_pm_group_id: UUID?,
    rfi_tasks_id: Long?,
    rfi_tasks_rfi_id: String?,
    rfi_tasks_task_id: Long?
  ): Rfis = Rfis(
    id,
    lamport_version,
    last_editor_id,
    project_id,
    description,
    name,
    serial_number,
    deleted_at,
    device_created_at,
    device_updated_at,
    created_at,
    updated_at,
    uid,
    version,
    last_editor_id_,
    status,
    impact,
    location_id,
    serial_number_,
    creator_id,
    creator_pm_group_id,
    to_pm_group_id,
    rfi_tasks_id,
    rfi_tasks_rfi_id,
    rfi_tasks_task_id
  )
}
