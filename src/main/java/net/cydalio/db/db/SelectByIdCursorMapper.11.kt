package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.Selranex
import org.joda.time.DateTime

/**
 * Column indexes 0 to 33 must follow the select list's column order exactly. A "!!" marks a
 * non-null column, and reading NULL there throws. Nullable columns go through their adapter only
 * when present, via let. revision_number is read as a Long and narrowed with toInt, so values
 * outside the Int range wrap silently.
 */
internal fun <T : Any> selectByIdCursorMapper(mapper: (id: UUID, created_at: DateTime, updated_at: DateTime, device_created_at: DateTime, device_updated_at: DateTime, deleted_at: DateTime?, project_id: UUID, creator_user_id: Long, position: Long, auto_number: Long?, name: String, status: Selranex.Status, selranex_section_id: UUID?, description: String?, submitted_at: DateTime?, approver_id: String?, approved_user_id: Long?, selranex_type_id: UUID?, instructions: String?, revision_number: Int, selranex_review_id: Long?, spec_section_number: String?, assigned_at: DateTime?, approved_at: DateTime?, submittor_user_id: Long?, rejection_reason: String?, revision_of_id: Long?, container_review_id: Long?, closed_at: DateTime?, reviewed_at: DateTime?, creator_pm_group_id: UUID, spec_section_id: UUID?, number: String?, spec_section_name: String?) -> T, impl: net.cydalio.db.db.SubmittalsQueriesImpl): (SqlCursor) -> T = { cursor: SqlCursor ->
  mapper(
    impl.database.submittalsAdapter.idAdapter.decode(cursor.getString(0)!!),
    impl.database.submittalsAdapter.created_atAdapter.decode(cursor.getLong(1)!!),
    impl.database.submittalsAdapter.updated_atAdapter.decode(cursor.getLong(2)!!),
    impl.database.submittalsAdapter.device_created_atAdapter.decode(cursor.getLong(3)!!),
    impl.database.submittalsAdapter.device_updated_atAdapter.decode(cursor.getLong(4)!!),
    cursor.getLong(5)?.let { impl.database.submittalsAdapter.deleted_atAdapter.decode(it) },
    impl.database.submittalsAdapter.project_idAdapter.decode(cursor.getString(6)!!),
    cursor.getLong(7)!!,
    cursor.getLong(8)!!,
    cursor.getLong(9),
    cursor.getString(10)!!,
    impl.database.submittalsAdapter.statusAdapter.decode(cursor.getString(11)!!),
    cursor.getString(12)?.let { impl.database.submittalsAdapter.selranex_section_idAdapter.decode(it) },
    cursor.getString(13),
    cursor.getLong(14)?.let { impl.database.submittalsAdapter.submitted_atAdapter.decode(it) },
    cursor.getString(15),
    cursor.getLong(16),
    cursor.getString(17)?.let { impl.database.submittalsAdapter.selranex_type_idAdapter.decode(it) },
    cursor.getString(18),
    cursor.getLong(19)!!.toInt(),
    cursor.getLong(20),
    cursor.getString(21),
    cursor.getLong(22)?.let { impl.database.submittalsAdapter.assigned_atAdapter.decode(it) },
    cursor.getLong(23)?.let { impl.database.submittalsAdapter.approved_atAdapter.decode(it) },
    cursor.getLong(24),
    cursor.getString(25),
    cursor.getLong(26),
    cursor.getLong(27),
    cursor.getLong(28)?.let { impl.database.submittalsAdapter.closed_atAdapter.decode(it) },
    cursor.getLong(29)?.let { impl.database.submittalsAdapter.reviewed_atAdapter.decode(it) },
    impl.database.submittalsAdapter.creator_pm_group_idAdapter.decode(cursor.getString(30)!!),
    cursor.getString(31)?.let { impl.database.submittalsAdapter.spec_section_idAdapter.decode(it) },
    cursor.getString(32),
    cursor.getString(33)
  )
}
