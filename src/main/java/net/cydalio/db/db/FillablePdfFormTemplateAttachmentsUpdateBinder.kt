/*
 * Fills the thirteen positional parameters of a prepared update statement for a fillable PDF form
 * template attachment row, in a fixed order, from values captured at construction. The queries
 * object supplies the database's column adapters, which encode the UUID and DateTime values into
 * the string or long forms the statement binds. Nullable values bind as SQL NULL.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import org.joda.time.DateTime

// Binds the parameters of the fillable PDF form template attachment update statement.
internal class FillablePdfFormTemplateAttachmentsUpdateBinder(
    private val creator_user_id: Long,
    private val last_editor_user_id: Long,
    private val queries: FillablePdfFormTemplateAttachmentsQueriesImpl,
    private val project_id: UUID,
    private val resolved_conflict: Boolean,
    private val created_at: DateTime?,
    private val updated_at: DateTime?,
    private val device_created_at: DateTime,
    private val device_updated_at: DateTime,
    private val deleted_at: DateTime?,
    private val name: String,
    private val file_size: Long?,
    private val file_url: String,
    private val id: UUID
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indexes one to thirteen must follow the statement's placeholder order, so reordering any line
   * moves a value into another column.
   */
  override fun invoke(execute: SqlPreparedStatement): Unit {
    execute.bindLong(1, creator_user_id)
    execute.bindLong(2, last_editor_user_id)
    execute.bindString(3, queries.database.fillable_pdf_form_template_attachmentsAdapter.project_idAdapter.encode(project_id))
    // The Boolean is bound as an integer: true gives 1, false gives 0.
    execute.bindLong(4, if (resolved_conflict) 1L else 0L)
    // When created_at is null, the adapter is skipped and null is bound.
    execute.bindLong(5, created_at?.let { queries.database.fillable_pdf_form_template_attachmentsAdapter.created_atAdapter.encode(it) })
    execute.bindLong(6, updated_at?.let { queries.database.fillable_pdf_form_template_attachmentsAdapter.updated_atAdapter.encode(it) })
    execute.bindLong(7, queries.database.fillable_pdf_form_template_attachmentsAdapter.device_created_atAdapter.encode(device_created_at))
    execute.bindLong(8, queries.database.fillable_pdf_form_template_attachmentsAdapter.device_updated_atAdapter.encode(device_updated_at))
    execute.bindLong(9, deleted_at?.let { queries.database.fillable_pdf_form_template_attachmentsAdapter.deleted_atAdapter.encode(it) })
    execute.bindString(10, name)
    // A null file_size binds NULL directly, without any adapter.
    execute.bindLong(11, file_size)
    execute.bindString(12, file_url)
    // The id is encoded with its own adapter, like project_id, and bound last at index 13.
    execute.bindString(13, queries.database.fillable_pdf_form_template_attachmentsAdapter.idAdapter.encode(id))
  }
}
