/*
 * Builds a SelectActiveItemsWithDetailsForMultiHyperlinkId from the 24 positional values that a
 * cursor mapper passes in, casting each slot to the type held at that position.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectActiveItemsWithDetailsForMultiHyperlinkId
import net.cydalio.models.Attachment
import org.joda.time.DateTime

internal object SelectActiveItemsWithDetailsRowMapper :
    FunctionN<SelectActiveItemsWithDetailsForMultiHyperlinkId> {
  /**
   * Reports 24 so callers of FunctionN know how many values invoke expects.
   */
  public override val arity: Int
    get() = 24

  public override operator fun invoke(vararg args: Any?): SelectActiveItemsWithDetailsForMultiHyperlinkId {
    // A wrong argument count fails here with IllegalArgumentException, and a wrong type in any
    // slot fails later with ClassCastException. Slots 15 and 16 accept any Number, so an Int 3
    // becomes 3L.
    require(args.size == 24) {
      "Expected 24 arguments"
    }
    return SelectActiveItemsWithDetailsForMultiHyperlinkId(
        args[0] as UUID,
        args[1] as UUID,
        args[2] as String?,
        args[3] as String?,
        args[4] as UUID,
        args[5] as String,
        args[6] as String?,
        args[7] as String,
        args[8] as String?,
        args[9] as String?,
        args[10] as Attachment.Kind,
        args[11] as Attachment.Origin?,
        args[12] as Double?,
        args[13] as Double?,
        args[14] as UUID,
        (args[15] as Number).toLong(),
        (args[16] as Number).toLong(),
        args[17] as UUID?,
        args[18] as Boolean?,
        args[19] as DateTime?,
        args[20] as DateTime?,
        args[21] as DateTime,
        args[22] as DateTime,
        args[23] as DateTime?
    )
  }
}
