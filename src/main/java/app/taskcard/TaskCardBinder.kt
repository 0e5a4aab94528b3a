/*
 * Fills a task card's views from a FatTask. The title shows the task name, and the metadata line
 * shows buildMetaData. The image shows a TaskMarkerDrawable built from the converted task type,
 * the task level and the team handle. The optional QR link icon is shown or hidden by hasQRLink,
 * and when no icon view is passed, the flag has no effect.
 */
package app.taskcard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import tasks.toWidgetTaskType
import net.cydalio.models.lib.FatTask
import net.cydalio.widgets.drawables.TaskMarkerDrawable

object TaskCardBinder {
  fun bind(
      fatTask: FatTask,
      taskImageView: ImageView,
      taskMetaData: TextView,
      taskTitle: TextView,
      hasQRLink: Boolean = false,
      taskQrLinkIcon: ImageView? = null
  ) {
    setTitleAndMetaData(fatTask, taskTitle, taskMetaData)
    bindIconAndQrLink(fatTask, taskImageView, hasQRLink, taskQrLinkIcon)
  }

  private fun setTitleAndMetaData(fatTask: FatTask, taskTitle: TextView, taskMetaData: TextView) {
    taskTitle.text = fatTask.task.name
    taskMetaData.text = fatTask.buildMetaData()
  }

  private fun bindIconAndQrLink(
      fatTask: FatTask,
      taskImageView: ImageView,
      hasQRLink: Boolean,
      taskQrLinkIcon: ImageView?
  ) {
    val context = taskImageView.context
    val taskType = fatTask.task.taskType.toWidgetTaskType()
    val iconDrawable = TaskMarkerDrawable(context, taskType, fatTask.taskLevel, true, fatTask.teamHandle)
    taskImageView.setImageDrawable(iconDrawable)
    // Uses GONE rather than INVISIBLE, so a hidden icon takes up no layout space.
    taskQrLinkIcon?.let {
         it.visibility = if (hasQRLink) View.VISIBLE else View.GONE
    }
  }
}
