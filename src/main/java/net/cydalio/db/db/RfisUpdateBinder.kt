/*
 * Binds every writable RFI field into a prepared update statement. The values are captured when
 * the binder is constructed and written out by invoke. Typed fields are first encoded through the
 * database's rfisAdapter. The record's id is bound last, at position 25, after the 24 field
 * values, so the statement's placeholders must follow this same order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import kotlin.jvm.functions.Function1
import net.cydalio.models.Rfi
import org.joda.time.DateTime

/**
 * Constructor order is not bind order: impl and id sit apart from the fields. Also,
 * submitted_by_user_id comes before company_code, which reverses their order in the row mappers.
 */
private class RfisUpdateBinder(
  private val creator_user_id: Long,
  private val last_editor_user_id: Long,
  private val impl: RfisQueriesImpl,
  private val project_id: UUID,
  private val answer: String?,
  private val name: String,
  private val question: String?,
  private val deleted_at: DateTime?,
  private val device_created_at: DateTime,
  private val device_updated_at: DateTime,
  private val created_at: DateTime?,
  private val updated_at: DateTime?,
  private val due_date: String?,
  private val rfi_number: Long?,
  private val assignee_id: Long?,
  private val status: Rfi.Status?,
  private val impact: Rfi.Impact?,
  private val location_id: UUID?,
  private val suggestion: String?,
  private val impact_notes: String?,
  private val creator_pm_group_id: UUID?,
  private val to_pm_group_id: UUID?,
  private val last_answered_by_user_id: Long?,
  private val submitted_by_user_id: Long?,
  private val company_code: String?,
  private val id: UUID
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Bind positions start at 1, unlike the 0-based cursor columns. For fields 1 to 22 this makes
   * each field bind at the same number as its select column; for example, cursor column 22,
   * last_answered_by_user_id, binds at 22.
   */
  override operator fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(1, creator_user_id)
    statement.bindLong(2, last_editor_user_id)
    statement.bindString(3, impl.database.rfisAdapter.project_idAdapter.encode(project_id))
    statement.bindString(4, answer)
    statement.bindString(5, name)
    statement.bindString(6, question)
    // A nullable field goes through its adapter only when it is set; a null deleted_at is handed
    // to bindLong as null without being encoded.
    statement.bindLong(7,
        
                deleted_at?.let { value -> impl.database.rfisAdapter.deleted_atAdapter.encode(value) }
            )
    statement.bindLong(8,
        impl.database.rfisAdapter.device_created_atAdapter.encode(device_created_at))
    statement.bindLong(9,
        impl.database.rfisAdapter.device_updated_atAdapter.encode(device_updated_at))
    statement.bindLong(10,
        
                created_at?.let { value -> impl.database.rfisAdapter.created_atAdapter.encode(value) }
            )
    statement.bindLong(11,
        
                updated_at?.let { value -> impl.database.rfisAdapter.updated_atAdapter.encode(value) }
            )
    statement.bindString(12, due_date)
    statement.bindLong(13, rfi_number)
    statement.bindLong(14, assignee_id)
    // Status, impact and the UUID references are encoded to strings and bound with bindString,
    // which mirrors how the cursor mapper decodes them from string columns.
    statement.bindString(15,
        
                status?.let { value -> impl.database.rfisAdapter.statusAdapter.encode(value) }
            )
    statement.bindString(16,
        
                impact?.let { value -> impl.database.rfisAdapter.impactAdapter.encode(value) }
            )
    statement.bindString(17,
        
                location_id?.let { value -> impl.database.rfisAdapter.location_idAdapter.encode(value)
                }
            )
    statement.bindString(18, suggestion)
    statement.bindString(19, impact_notes)
    statement.bindString(20,
        
                creator_pm_group_id?.let { value ->
                    impl.database.rfisAdapter.creator_pm_group_idAdapter.encode(value)
                }
            )
    statement.bindString(21,
        
                to_pm_group_id?.let { value -> impl.database.rfisAdapter.to_pm_group_idAdapter.encode(value)
                }
            )
    statement.bindLong(22, last_answered_by_user_id)
    // These two positions are swapped relative to the select column order, where company_code
    // comes before submitted_by_user_id.
    statement.bindLong(23, submitted_by_user_id)
    statement.bindString(24, company_code)
    statement.bindString(25, impl.database.rfisAdapter.idAdapter.encode(id))
  }
}
