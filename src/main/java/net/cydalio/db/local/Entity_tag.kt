/*
 * Holds one row of the entity tag table as an immutable value, with the column adapters that store
 * its UUID columns as strings and its DateTime columns as longs.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Entity_tag(

	val project_id: UUID,
	val creator_user_id: Long,
	val last_editor_user_id: Long,
	val created_at: DateTime?,
	val updated_at: DateTime?,
	val device_created_at: DateTime,
	val device_updated_at: DateTime,
	val deleted_at: DateTime?,
	val id: UUID,
	val name: String
) {
	/**
	 * Each field goes on its own line; trimMargin strips everything up to and including the
	 * leading bar, so the source indentation does not appear in the output.
	 */
	override fun toString(): String = """
	|Entity_tag [
	|  project_id: $project_id
	|  creator_user_id: $creator_user_id
	|  last_editor_user_id: $last_editor_user_id
	|  created_at: $created_at
	|  updated_at: $updated_at
	|  device_created_at: $device_created_at
	|  device_updated_at: $device_updated_at
	|  deleted_at: $deleted_at
	|  id: $id
	|  name: $name
	|]
	""".trimMargin()

	/**
	 * The two user ids and name are already storable types, so only the seven UUID and DateTime
	 * columns take an adapter.
	 */
	class Adapter(
		val project_idAdapter: ColumnAdapter<UUID, String>,
		val created_atAdapter: ColumnAdapter<DateTime, Long>,
		val updated_atAdapter: ColumnAdapter<DateTime, Long>,
		val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
		val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
		val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
		val idAdapter: ColumnAdapter<UUID, String>
	)
}
