/*
 * Receives automatic hyperlink results from AutomaticHyperlinkLoader. Completion and failure carry
 * only the project id.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.AutomaticHyperlink

interface AutomaticHyperlinkListener {
    fun onHyperlinksCompleted(projectId: UUID)

    fun onHyperlinksFailed(projectId: UUID)

    fun onHyperlinksReceived(automaticHyperlinks: List<AutomaticHyperlink>)
}
