package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.Tasks
import net.cydalio.models.Task
import org.joda.time.DateTime

internal object SelectByIdRowCreator : FunctionN<Tasks> {
  override val arity: Int
    get() = 25

  /**
   * Each cast must match the type SelectByIdCursorMapper emits at the same index; a mismatch
   * throws ClassCastException, and a null in a non-nullable slot fails too.
   */
  override fun invoke(vararg _columnValues: Any?): Tasks {
    // Guards against a mapper passing a different column count, since every index below is read
    // unchecked.
    require(_columnValues.size == 25) { "Expected 25 arguments" }
    return Tasks(
      _columnValues[0] as UUID,
      _columnValues[1] as String?,
      _columnValues[2] as Task.Priority,
      _columnValues[3] as Long?,
      _columnValues[4] as Int?,
      _columnValues[5] as Int?,
      _columnValues[6] as Boolean,
      _columnValues[7] as Double?,
      _columnValues[8] as Double?,
      _columnValues[9] as UUID,
      _columnValues[10] as UUID?,
      _columnValues[11] as UUID?,
      _columnValues[12] as UUID?,
      _columnValues[13] as UUID?,
      _columnValues[14] as Long,
      _columnValues[15] as UUID?,
      _columnValues[16] as DateTime?,
      _columnValues[17] as DateTime?,
      _columnValues[18] as DateTime,
      _columnValues[19] as DateTime,
      _columnValues[20] as DateTime?,
      _columnValues[21] as DateTime?,
      _columnValues[22] as DateTime?,
      _columnValues[23] as DateTime?,
      _columnValues[24] as DateTime?
    )
  }
}
