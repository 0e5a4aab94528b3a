/*
 * Receives markup results. Failure and completion carry only the project id.
 */
package app.hyperlinks.loaders

import java.util.UUID
import net.cydalio.models.Markup

interface MarkupListener {
    fun onMarkupsFailed(projectId: UUID)

    fun onMarkupsReceived(markups: List<Markup>)

    fun onMarkupsCompleted(projectId: UUID)
}
