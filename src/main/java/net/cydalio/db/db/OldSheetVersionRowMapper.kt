/*
 * Builds a Sheets record from the 29 column values of one row. The untyped vararg invoke validates
 * the argument count, casts every position to the type its column needs, and hands the values to
 * the typed invoke, which passes them unchanged and in order to the Sheets constructor. Any
 * failure, whether a bad count, a mistyped value or a null in a required slot, throws before
 * construction.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.Sheets
import org.joda.time.DateTime

// Default row mapper building a Sheets record from the 29 decoded columns.
internal object OldSheetVersionRowMapper : FunctionN<Sheets> {
    /**
     * The vararg check compares against this count, so it must match the typed overload's
     * parameter count.
     */
    override val arity: Int = 29
    override fun invoke(vararg args: Any?): Sheets {
        // A 0-element or 28-element array stops here with IllegalArgumentException rather than
        // reaching the casts.
        if (args.size != arity) throw IllegalArgumentException("Expected $arity arguments")
        // This call binds to the non-vararg overload below, since Kotlin ranks it above the vararg
        // one, so there is no recursion. Slot 2 alone is read through Number and takes either Long
        // or Int. The other Int? slots throw ClassCastException unless given an Int.
        return invoke(
            args[0] as UUID,
            args[1] as String,
            (args[2] as Number).toInt(),
            args[3] as String?,
            args[4] as String?,
            args[5] as Boolean,
            args[6] as Boolean,
            args[7] as String?,
            args[8] as String?,
            args[9] as Int?,
            args[10] as Int?,
            args[11] as Int?,
            args[12] as Int?,
            args[13] as Int?,
            args[14] as Int?,
            args[15] as Float?,
            args[16] as Float?,
            args[17] as Float?,
            args[18] as Int?,
            args[19] as String?,
            args[20] as Int?,
            args[21] as String?,
            args[22] as String?,
            args[23] as UUID,
            args[24] as UUID?,
            args[25] as DateTime,
            args[26] as DateTime,
            args[27] as DateTime,
            args[28] as DateTime?
        )
    }

    /**
     * Order is the only link to the Sheets fields. Two same-typed neighbours, such as offsetX and
     * offsetY, can be swapped without a compile error.
     */
    fun invoke(
        id: UUID,
        name: String,
        rank: Int,
        description: String?,
        notes: String?,
        isHidden: Boolean,
        isDefault: Boolean,
        number: String?,
        title: String?,
        sortOrder: Int?,
        scale: Int?,
        offsetX: Int?,
        offsetY: Int?,
        rotation: Int?,
        zoom: Int?,
        posX: Float?,
        posY: Float?,
        posZ: Float?,
        order: Int?,
        tag: String?,
        status: Int?,
        hash: String?,
        path: String?,
        project_id: UUID,
        floorplan_id: UUID?,
        created_at: DateTime,
        updated_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?
    ): Sheets =
        Sheets(
            id,
            name,
            rank,
            description,
            notes,
            isHidden,
            isDefault,
            number,
            title,
            sortOrder,
            scale,
            offsetX,
            offsetY,
            rotation,
            zoom,
            posX,
            posY,
            posZ,
            order,
            tag,
            status,
            hash,
            path,
            project_id,
            floorplan_id,
            created_at,
            updated_at,
            device_updated_at,
            deleted_at
        )
}
