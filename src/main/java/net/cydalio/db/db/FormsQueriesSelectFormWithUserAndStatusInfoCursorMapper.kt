/*
 * Maps one row of the form-with-user-and-status query to a caller-chosen T. The first 21 columns
 * are read and decoded as in the select-by-id cursor mapper, through the adapters in
 * formsQueries.database.formsAdapter. Six joined columns for status, flag and user names follow at
 * positions 21 to 26. All 27 values go positionally to the mapper lambda.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function1
import net.cydalio.models.lib.FormKind
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ViewEditPermissions
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * Implements Function1 over SqlCursor; formsQueries is kept only to reach the forms column
 * adapters.
 */
internal class FormsQueriesSelectFormWithUserAndStatusInfoCursorMapper<T : Any>(
  private val mapper: (
    project_id: UUID,
    updated_at_tz: Long,
    revision: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id_: UUID,
    name: String,
    checksum_revision: Long?,
    kind: FormKind,
    checksum: String,
    form_template_id: UUID,
    form_template_form_status_id: UUID,
    version: Long,
    start_at: DateTime?,
    end_at: DateTime?,
    due_date: LocalDate?,
    view_edit_permissions: ViewEditPermissions?,
    type: FormType,
    status_name: String,
    status_order: Int,
    has_user_flagged: Boolean,
    username: String?,
    first_name: String?,
    last_name: String?
  ) -> T,
  private val formsQueries: FormsQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Each `!!` throws NullPointerException on a NULL column, so status name, status order and the
   * flag must be present, while username, first_name and last_name may be NULL and pass through
   * unchanged. status_order is narrowed with toInt, which keeps only the low 32 bits. For the
   * flag, only a stored 1 gives true; any other value, such as 2, reads as false.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
      formsQueries.database.formsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)?.let {
        // Nullable timestamps reach the adapter only when non-null, through ?.let.
        formsQueries.database.formsAdapter.created_atAdapter.decode(it)
      },
      cursor.getLong(4)?.let {
        formsQueries.database.formsAdapter.updated_atAdapter.decode(it)
      },
      formsQueries.database.formsAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
      formsQueries.database.formsAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
      cursor.getLong(7)?.let {
        formsQueries.database.formsAdapter.deleted_atAdapter.decode(it)
      },
      formsQueries.database.formsAdapter.idAdapter.decode(cursor.getString(8)!!),
      cursor.getString(9)!!,
      cursor.getLong(10),
      formsQueries.database.formsAdapter.kindAdapter.decode(cursor.getString(11)!!),
      cursor.getString(12)!!,
      formsQueries.database.formsAdapter.form_template_idAdapter.decode(cursor.getString(13)!!),
      formsQueries.database.formsAdapter.form_template_form_status_idAdapter.decode(cursor.getString(14)!!),
      cursor.getLong(15)!!,
      cursor.getLong(16)?.let {
        formsQueries.database.formsAdapter.start_atAdapter.decode(it)
      },
      cursor.getLong(17)?.let {
        formsQueries.database.formsAdapter.end_atAdapter.decode(it)
      },
      cursor.getString(18)?.let {
        // due_date is stored as a String and decoded to LocalDate, unlike the Long-backed DateTime
        // columns.
        formsQueries.database.formsAdapter.due_dateAdapter.decode(it)
      },
      cursor.getString(19)?.let {
        formsQueries.database.formsAdapter.view_edit_permissionsAdapter.decode(it)
      },
      formsQueries.database.formsAdapter.typeAdapter.decode(cursor.getString(20)!!),
      cursor.getString(21)!!,
      cursor.getLong(22)!!.toInt(),
      // boolean column stored as 0/1
      cursor.getLong(23)!! == 1L,
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26)
  )
}
