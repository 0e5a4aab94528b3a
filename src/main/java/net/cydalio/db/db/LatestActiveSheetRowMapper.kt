/*
 * Turns one row's 29 decoded column values into a Sheets record. The vararg invoke checks the
 * count, casts each slot by position to its column's type, and forwards to the typed invoke, which
 * calls the Sheets constructor in the same order. A wrong count, a wrong runtime type or a null in
 * a non-null slot throws before any Sheets is built.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.Sheets
import org.joda.time.DateTime

// Default row mapper building a Sheets record from the 29 decoded columns.
internal object LatestActiveSheetRowMapper : FunctionN<Sheets> {
    /**
     * The vararg invoke checks against this count, so it must stay equal to the number of typed
     * parameters below.
     */
    override val arity: Int = 29
    override fun invoke(vararg args: Any?): Sheets {
        // An empty or short array fails here with IllegalArgumentException, not with an index
        // error partway through the casts.
        if (args.size != arity) throw IllegalArgumentException("Expected $arity arguments")
        // This call resolves to the typed overload below, not back to this one, because Kotlin
        // prefers a non-vararg candidate. Only slot 2 goes through Number, so it accepts a Long or
        // an Int. The other Int? slots need a real Int and throw ClassCastException on a Long.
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
     * Arguments pass by position. Swapping two neighbours of the same type, such as description
     * and notes or posX and posY, still compiles but fills the wrong Sheets fields.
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
