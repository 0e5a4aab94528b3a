/*
 * Holds one floorplan matched by a search, with its score, match kind and matched text.
 */
package app.search

import net.cydalio.models.Floorplan
import net.cydalio.models.lib.MatchContent
import net.cydalio.models.lib.MatchKind

data class FloorplanSearchResult(
    val score: Float?,
    val matchKind: MatchKind,
    val matchContent: List<MatchContent>,
    val entity: Floorplan
)
