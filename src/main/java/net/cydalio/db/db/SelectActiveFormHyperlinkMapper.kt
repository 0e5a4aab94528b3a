/*
 * Builds a SelectActiveFormHyperlink from 24 untyped positional values by casting each slot to its
 * constructor parameter's type, so values must come in constructor order.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectActiveFormHyperlink
import org.joda.time.DateTime

internal object SelectActiveFormHyperlinkMapper : FunctionN<SelectActiveFormHyperlink> {
  override val arity: Int
    get() = 24

  override operator fun invoke(vararg values: Any?): SelectActiveFormHyperlink {
    // Any other count fails here, before a cast could index past the array or leave slots unused.
    if (values.size != 24) throw IllegalArgumentException("Expected 24 arguments")
    // Slots 1 and 2 accept any Number (an Int 7 becomes 7L). The other slots throw on a wrong
    // type, or on null where the type is non-nullable.
    return SelectActiveFormHyperlink(
      values[0] as UUID,
      (values[1] as Number).toLong(),
      (values[2] as Number).toLong(),
      values[3] as DateTime?,
      values[4] as DateTime?,
      values[5] as DateTime,
      values[6] as DateTime,
      values[7] as DateTime?,
      values[8] as UUID,
      values[9] as String?,
      values[10] as Int?,
      values[11] as Int?,
      values[12] as UUID,
      values[13] as UUID?,
      values[14] as UUID?,
      values[15] as UUID,
      values[16] as String?,
      values[17] as String?,
      values[18] as String?,
      values[19] as String?,
      values[20] as String?,
      values[21] as String?,
      values[22] as Long?,
      values[23] as String
    )
  }
}
