/*
 * Turns one row of the active-RFIs-in-task query into a result object. invoke reads 25 columns by
 * position from the SqlCursor and decodes the typed ones through the rfisAdapter column adapters
 * held by impl.database. It then hands all values, as one array, to the injected mapper. The array
 * order is the contract with the mapper, such as SelectActiveRfisinTaskRowMapper, which casts each
 * slot by index.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

internal class SelectActiveRfisinTaskCursorMapper(
  private val mapper: (Array<Any?>) -> Any,
  private val impl: RfisQueriesImpl
) : (SqlCursor) -> Any {
  override fun invoke(cursor: SqlCursor): Any {
	// Columns 0 to 3, 5, 8 and 9 are read with !!, so a NULL in any of them throws
	// NullPointerException before the mapper runs.
	val rfis_id = impl.database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!)
	val id = cursor.getLong(1)!!
	val lamport_version = cursor.getLong(2)!!
	val rfis_project_id = impl.database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!)
	val description = cursor.getString(4)
	val name = cursor.getString(5)!!
	val deleted_at = cursor.getString(6)
	// Column 7 is decoded later, inside the array, and only when it is non-null; column 6 goes on
	// as the raw string.
	val deleted_at_ = cursor.getLong(7)
	val device_created_at = impl.database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!)
	val device_updated_at = impl.database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!)
	val created_at = cursor.getLong(10)
	val updated_at = cursor.getLong(11)
	val uid = cursor.getString(12)
	val version = cursor.getLong(13)
	val last_editor_id = cursor.getLong(14)
	val status = cursor.getString(15)
	val impact = cursor.getString(16)
	val location_id = cursor.getString(17)
	val serial_number = cursor.getString(18)
	val creator_id = cursor.getString(19)
	val creator_pm_group_id = cursor.getString(20)
	val to_pm_group_id = cursor.getString(21)
	val rfi_tasks_id = cursor.getLong(22)
	val rfi_tasks_rfi_id = cursor.getString(23)
	val rfi_tasks_task_id = cursor.getLong(24)
	// Nullable columns reach their adapter only when present, so a NULL stays null in its slot and
	// never reaches decode. The 25 slots keep the cursor's column order.
	return mapper(arrayOf(
		rfis_id,
		id,
		lamport_version,
		rfis_project_id,
		description,
		name,
		deleted_at,
		deleted_at_?.let { impl.database.rfisAdapter.deleted_atAdapter.decode(it) },
		device_created_at,
		device_updated_at,
		created_at?.let { impl.database.rfisAdapter.created_atAdapter.decode(it) },
		updated_at?.let { impl.database.rfisAdapter.updated_atAdapter.decode(it) },
		uid,
		version,
		last_editor_id,
		status?.let { impl.database.rfisAdapter.statusAdapter.decode(it) },
		impact?.let { impl.database.rfisAdapter.impactAdapter.decode(it) },
		location_id?.let { impl.database.rfisAdapter.location_idAdapter.decode(it) },
		serial_number,
		creator_id,
		creator_pm_group_id?.let { impl.database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
		to_pm_group_id?.let { impl.database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
		rfi_tasks_id,
		rfi_tasks_rfi_id,
		rfi_tasks_task_id
	))
  }
}
