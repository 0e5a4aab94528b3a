/*
 * Assembles a SelectFatRfis from 33 values: the RFI record's 25 fields, then five display names,
 * then three flags, in the order the cursor mapper produces. The untyped FunctionN entry point
 * checks the count and casts each slot to its declared type. It then delegates to the typed
 * overload, which passes the values to the SelectFatRfis constructor in the same order.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectFatRfis
import net.cydalio.models.Rfi
import org.joda.time.DateTime

private object SelectFatRfisMapper : FunctionN<SelectFatRfis> {
    /**
     * Must equal the 33 arguments the cursor mapper builds and the size check below; changing one
     * of them means changing the others too.
     */
    override val arity: Int = 33

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(vararg parameters: Any?): SelectFatRfis {
        // Rejects any other count before casting, such as the 25 values a plain row mapper would
        // supply.
        if (parameters.size != 33) throw
                IllegalArgumentException("Expected 33 arguments")
        // Positions 25 to 29 are nullable strings and positions 30 to 32 are non-null Booleans.
        // The flags must therefore arrive already converted from integers, as the cursor mapper
        // does with its comparison to 1L.
        return invoke(parameters[0] as UUID, parameters[1] as Long, parameters[2] as Long,
                parameters[3] as UUID, parameters[4] as String?, parameters[5] as String,
                parameters[6] as String?, parameters[7] as DateTime?, parameters[8] as DateTime,
                parameters[9] as DateTime, parameters[10] as DateTime?,
                parameters[11] as DateTime?, parameters[12] as String?, parameters[13] as Long?,
                parameters[14] as Long?, parameters[15] as Rfi.Status?, parameters[16] as Rfi.Impact?,
                parameters[17] as UUID?, parameters[18] as String?, parameters[19] as String?,
                parameters[20] as UUID?, parameters[21] as UUID?, parameters[22] as Long?,
                parameters[23] as String?, parameters[24] as Long?, parameters[25] as String?,
                parameters[26] as String?, parameters[27] as String?, parameters[28] as String?,
                parameters[29] as String?, parameters[30] as Boolean, parameters[31] as Boolean,
                parameters[32] as Boolean)
    }

    /**
     * Values are forwarded by position, not by name, so project_id_ and device_updated_at_ land in
     * the constructor's fourth and tenth slots.
     */
    public operator fun invoke(id: UUID, creator_user_id: Long, last_editor_user_id: Long,
        project_id_: UUID, answer: String?, name: String, question: String?,
        deleted_at: DateTime?, device_created_at: DateTime, device_updated_at_: DateTime,
        created_at: DateTime?, updated_at: DateTime?, due_date: String?, rfi_number: Long?,
        assignee_id: Long?, status: Rfi.Status?, impact: Rfi.Impact?, location_id: UUID?,
        suggestion: String?, impact_notes: String?, creator_pm_group_id: UUID?,
        to_pm_group_id: UUID?, last_answered_by_user_id: Long?, company_code: String?,
        submitted_by_user_id: Long?, creator_user_name: String?, last_editor_user_name: String?,
        assignee_name: String?, location_name: String?, location_pin_name: String?, can_edit:
        Boolean, is_rfi_manager: Boolean, show_creator_avatar: Boolean): SelectFatRfis =
            SelectFatRfis(id, creator_user_id, last_editor_user_id, project_id_, answer, name,
            question, deleted_at, device_created_at, device_updated_at_, created_at, updated_at,
            due_date, rfi_number, assignee_id, status, impact, location_id, suggestion,
            impact_notes, creator_pm_group_id, to_pm_group_id, last_answered_by_user_id,
            company_code, submitted_by_user_id, creator_user_name, last_editor_user_name,
            assignee_name, location_name, location_pin_name, can_edit, is_rfi_manager,
            show_creator_avatar)
}
