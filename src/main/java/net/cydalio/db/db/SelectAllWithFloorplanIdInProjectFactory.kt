/*
 * Builds a SelectAllWithFloorplanIdInProject from 29 positional values, as a stateless FunctionN
 * that a row mapper calls after decoding a row. invoke checks the count and then casts slot by
 * slot, so the indices must match the order of the passed values. A wrong count throws
 * IllegalArgumentException, and a wrong type throws ClassCastException.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectAllWithFloorplanIdInProject
import org.joda.time.DateTime

internal object SelectAllWithFloorplanIdInProjectFactory : FunctionN<Any> {
  override val arity: Int
    get() = 29

  override fun invoke(vararg parameters: Any?): SelectAllWithFloorplanIdInProject {
    require(parameters.size == 29) { "Expected 29 arguments" }
    // Unlike the cached-sheets factory, slot 24 must be a non-null UUID here and slot 28 may be
    // null. Slot 2 accepts any Number.
    return SelectAllWithFloorplanIdInProject(
      parameters[0] as UUID,
      parameters[1] as String,
      (parameters[2] as Number).toInt(),
      parameters[3] as String?,
      parameters[4] as String?,
      parameters[5] as Boolean,
      parameters[6] as Boolean,
      parameters[7] as String?,
      parameters[8] as String?,
      parameters[9] as Int?,
      parameters[10] as Int?,
      parameters[11] as Int?,
      parameters[12] as Int?,
      parameters[13] as Int?,
      parameters[14] as Int?,
      parameters[15] as Float?,
      parameters[16] as Float?,
      parameters[17] as Float?,
      parameters[18] as Int?,
      parameters[19] as String?,
      parameters[20] as Int?,
      parameters[21] as String?,
      parameters[22] as String?,
      parameters[23] as UUID,
      parameters[24] as UUID,
      parameters[25] as DateTime,
      parameters[26] as DateTime,
      parameters[27] as DateTime,
      parameters[28] as DateTime?
    )
  }
}
