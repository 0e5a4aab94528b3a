/*
 * Receives form hyperlink results from FormHyperlinkLoader. Failure and completion carry only the
 * project id.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.lib.HyperlinkInfo

interface FormHyperlinkListener {
    fun onFormHyperlinksFailed(projectId: UUID)

    fun onFormHyperlinksCompleted(projectId: UUID)

    fun onFormHyperlinksReceived(hyperlinks: List<HyperlinkInfo.Form>)
}
