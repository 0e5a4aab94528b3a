/*
 * Binds the seventeen arguments of an update of one bubble row, in the order of the statement's
 * placeholders. The class is itself a function from SqlPreparedStatement to Unit, so an instance
 * can be handed to the driver as the binder for a single execution. Values held in fields are
 * turned into column values on each call. Typed values go through the column adapters reached from
 * queries.database.bubblesAdapter, while strings, doubles and user_id are bound as they are.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

import net.cydalio.models.Bubble

import org.joda.time.DateTime

/** Binds the arguments of the bubble update statement, encoding them with the bubbles adapter. */
internal class BubblesQueriesImplUpdateBinder(
    private val content: String?,
    private val queries: BubblesQueriesImpl,
    private val kind: Bubble.Kind,
    private val thumb_url: String?,
    private val full_file_url: String?,
    private val flattened_file_url: String?,
    private val latitude: Double?,
    private val longitude: Double?,
    private val project_id: UUID,
    private val task_id: UUID,
    private val user_id: Long,
    private val attachment_id: UUID?,
    private val created_at: DateTime?,
    private val updated_at: DateTime?,
    private val device_created_at: DateTime,
    private val device_updated_at: DateTime,
    private val deleted_at: DateTime?,
    private val id: UUID
) : (SqlPreparedStatement) -> Unit {
    /**
     * Each index must match its placeholder's position in the SQL text, so moving one bind shifts
     * every later column.
     */
    override fun invoke(it: SqlPreparedStatement) {
      it.bindString(1, content)
      // kindAdapter turns the enum into the String that bindString needs.
      it.bindString(2, queries.database.bubblesAdapter.kindAdapter.encode(kind))
      it.bindString(3, thumb_url)
      it.bindString(4, full_file_url)
      it.bindString(5, flattened_file_url)
      // Coordinates skip any adapter and are bound as nullable doubles.
      it.bindDouble(6, latitude)
      it.bindDouble(7, longitude)
      it.bindString(8, queries.database.bubblesAdapter.project_idAdapter.encode(project_id))
      it.bindString(9, queries.database.bubblesAdapter.task_idAdapter.encode(task_id))
      it.bindLong(10, user_id)
      // With ?.let the adapter is only called for a non-null value, and a null attachment_id binds
      // SQL null.
      it.bindString(11, attachment_id?.let { queries.database.bubblesAdapter.attachment_idAdapter.encode(it) })
      // The timestamp adapters encode a DateTime to a Long for bindLong.
      it.bindLong(12, created_at?.let { queries.database.bubblesAdapter.created_atAdapter.encode(it) })
      it.bindLong(13, updated_at?.let { queries.database.bubblesAdapter.updated_atAdapter.encode(it) })
      // Both device timestamps are non-null, so they are always encoded.
      it.bindLong(14, queries.database.bubblesAdapter.device_created_atAdapter.encode(device_created_at))
      it.bindLong(15, queries.database.bubblesAdapter.device_updated_atAdapter.encode(device_updated_at))
      it.bindLong(16, deleted_at?.let { queries.database.bubblesAdapter.deleted_atAdapter.encode(it) })
      // id is bound last, at index 17.
      it.bindString(17, queries.database.bubblesAdapter.idAdapter.encode(id))
    }
  }
