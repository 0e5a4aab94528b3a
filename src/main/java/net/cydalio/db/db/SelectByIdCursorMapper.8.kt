package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

internal class SelectByIdCursorMapper(
  private val mapper: (Array<Any?>) -> Any,
  private val impl: RfisQueriesImpl
) : (SqlCursor) -> Any {
  /**
   * Reads the same 25 positions as the task mapper, so both can share the Rfis row mapper.
   */
  override fun invoke(cursor: SqlCursor): Any {
	// The id, project id and device timestamps are decoded straight away because they are
	// non-null; a NULL in these columns throws.
	val id = impl.database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!)
	val lamport_version = cursor.getLong(1)!!
	val last_editor_id = cursor.getLong(2)!!
	val project_id = impl.database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!)
	val description = cursor.getString(4)
	val name = cursor.getString(5)!!
	val serial_number = cursor.getString(6)
	val deleted_at = cursor.getLong(7)
	val device_created_at = impl.database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!)
	val device_updated_at = impl.database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!)
	val created_at = cursor.getLong(10)
	val updated_at = cursor.getLong(11)
	val uid = cursor.getString(12)
	val version = cursor.getLong(13)
	val last_editor_id_ = cursor.getLong(14)
	val status = cursor.getString(15)
	val impact = cursor.getString(16)
	val location_id = cursor.getString(17)
	val serial_number_ = cursor.getString(18)
	val creator_id = cursor.getString(19)
	val creator_pm_group_id = cursor.getString(20)
	val to_pm_group_id = cursor.getString(21)
	val rfi_tasks_id = cursor.getLong(22)
	val rfi_tasks_rfi_id = cursor.getString(23)
	val rfi_tasks_task_id = cursor.getLong(24)
	// Optional columns such as deleted_at, status and the group ids are decoded only when
	// non-null; the three rfi_tasks columns are passed through raw.
	return mapper(arrayOf(
		id,
		lamport_version,
		last_editor_id,
		project_id,
		description,
		name,
		serial_number,
		deleted_at?.let { impl.database.rfisAdapter.deleted_atAdapter.decode(it) },
		device_created_at,
		device_updated_at,
		created_at?.let { impl.database.rfisAdapter.created_atAdapter.decode(it) },
		updated_at?.let { impl.database.rfisAdapter.updated_atAdapter.decode(it) },
		uid,
		version,
		last_editor_id_,
		status?.let { impl.database.rfisAdapter.statusAdapter.decode(it) },
		impact?.let { impl.database.rfisAdapter.impactAdapter.decode(it) },
		location_id?.let { impl.database.rfisAdapter.location_idAdapter.decode(it) },
		serial_number_,
		creator_id,
		creator_pm_group_id?.let { impl.database.rfisAdapter.creator_pm_group_idAdapter.decode(it) },
		to_pm_group_id?.let { impl.database.rfisAdapter.to_pm_group_idAdapter.decode(it) },
		rfi_tasks_id,
		rfi_tasks_rfi_id,
		rfi_tasks_task_id
	))
  }
}
