/*
 * Receives floorplan hyperlink results from FloorplanHyperlinkLoader. Failure and completion carry
 * only the project id.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.lib.HyperlinkInfo

interface FloorplanHyperlinkListener {
    fun onFloorplanHyperlinksFailed(projectId: UUID)

    fun onFloorplanHyperlinksReceived(hyperlinks: List<HyperlinkInfo.Floorplan>)

    fun onFloorplanHyperlinksCompleted(projectId: UUID)
}
