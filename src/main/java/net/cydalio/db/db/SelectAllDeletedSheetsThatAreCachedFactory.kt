/*
 * Builds a SelectAllDeletedSheetsThatAreCached from 37 positional values, as a stateless FunctionN
 * that a row mapper calls with decoded column values. invoke checks the count and then casts each
 * slot by index, so the slot order must match the order in which values are passed. A wrong count
 * throws IllegalArgumentException, and a value of the wrong type throws ClassCastException.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectAllDeletedSheetsThatAreCached
import org.joda.time.DateTime

internal object SelectAllDeletedSheetsThatAreCachedFactory : FunctionN<Any> {
  /**
   * The reported arity must equal the count checked in invoke, so change both together.
   */
  override val arity: Int
    get() = 37

  override fun invoke(vararg parameters: Any?): SelectAllDeletedSheetsThatAreCached {
    require(parameters.size == 37) { "Expected 37 arguments" }
    // Slots 2 and 32 go through Number, so either an Int or a Long is accepted (3L becomes 3).
    // Every other non-null slot needs its exact type.
    return SelectAllDeletedSheetsThatAreCached(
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
      parameters[24] as UUID?,
      parameters[25] as DateTime,
      parameters[26] as DateTime,
      parameters[27] as DateTime,
      parameters[28] as DateTime,
      parameters[29] as UUID,
      parameters[30] as UUID,
      parameters[31] as UUID,
      (parameters[32] as Number).toInt(),
      parameters[33] as Boolean,
      parameters[34] as Boolean,
      parameters[35] as DateTime,
      parameters[36] as DateTime
    )
  }
}
