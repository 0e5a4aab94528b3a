/*
 * Presenter for a TaskDetailsView that also exposes the task's check items and bubbles.
 */
package app.task.view

import app.presenter.Presenter
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTaskCheckItem

interface TaskDetailsData : Presenter<TaskDetailsView> {
    val checkItems: Collection<FatTaskCheckItem>
    val bubbles: Collection<FatBubble>
}
