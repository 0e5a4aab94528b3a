/*
 * Groups a list of match contents under one floorplan ID.
 */
package app.cydalio.view

import net.cydalio.models.lib.MatchContent
import java.util.UUID

data class MatchContentForPlan(
    val floorplanId: UUID,
    val matchContentList: List<MatchContent>
)
