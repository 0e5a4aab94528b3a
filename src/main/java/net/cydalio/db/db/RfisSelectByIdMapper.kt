/*
 * Builds a Rfis row object from 25 values. They arrive either as an untyped list through the
 * FunctionN entry point or as named arguments through the typed overload. The typed overload
 * forwards them unchanged, in the same order, to the Rfis constructor.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.Rfis
import net.cydalio.models.Rfi
import org.joda.time.DateTime

private object RfisSelectByIdMapper : FunctionN<Rfis> {
    /**
     * Must equal the length check below and the number of values a cursor mapper supplies for this
     * row.
     */
    override val arity: Int = 25

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(vararg parameters: Any?): Rfis {
        // A call with, say, 24 values fails here, before any cast runs.
        if (parameters.size != 25) throw
                IllegalArgumentException("Expected 25 arguments")
        // Each cast fixes the type of one position: index 7 must be a DateTime or null, while
        // index 8 must be a non-null DateTime. A value of the wrong type makes its cast throw, and
        // so does a null at a non-null position such as index 0.
        return invoke(parameters[0] as UUID, parameters[1] as Long, parameters[2] as Long,
                parameters[3] as UUID, parameters[4] as String?, parameters[5] as String,
                parameters[6] as String?, parameters[7] as DateTime?, parameters[8] as DateTime,
                parameters[9] as DateTime, parameters[10] as DateTime?,
                parameters[11] as DateTime?, parameters[12] as String?, parameters[13] as Long?,
                parameters[14] as Long?, parameters[15] as Rfi.Status?, parameters[16] as Rfi.Impact?,
                parameters[17] as UUID?, parameters[18] as String?, parameters[19] as String?,
                parameters[20] as UUID?, parameters[21] as UUID?, parameters[22] as Long?,
                parameters[23] as String?, parameters[24] as Long?)
    }

    public operator fun invoke(id_: UUID, creator_user_id: Long, last_editor_user_id: Long,
        project_id: UUID, answer: String?, name: String, question: String?,
        deleted_at: DateTime?, device_created_at: DateTime, device_updated_at: DateTime,
        created_at: DateTime?, updated_at: DateTime?, due_date: String?, rfi_number: Long?,
        assignee_id: Long?, status: Rfi.Status?, impact: Rfi.Impact?, location_id: UUID?,
        suggestion: String?, impact_notes: String?, creator_pm_group_id: UUID?,
        to_pm_group_id: UUID?, last_answered_by_user_id: Long?, company_code: String?,
        submitted_by_user_id: Long?): Rfis = Rfis(id_, creator_user_id, last_editor_user_id,
            project_id, answer, name, question, deleted_at, device_created_at, device_updated_at,
            created_at, updated_at, due_date, rfi_number, assignee_id, status, impact,
            location_id, suggestion, impact_notes, creator_pm_group_id, to_pm_group_id,
            last_answered_by_user_id, company_code, submitted_by_user_id)
}
