/*
 * Carries a fillable PDF resource together with a record input id and a record value id.
 */
package app.content

import java.util.UUID
import net.cydalio.models.FillablePdfResource

data class FillablePdfContent(
    val recordInputId: UUID,
    val recordValueId: UUID,
    val resource: FillablePdfResource
)
