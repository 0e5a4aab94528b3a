package app.fields

import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask

/**
 * A task pin placed on a floorplan.
 */
data class Pin(
    val fatTask: FatTask,
    /** Whether to highlight the pin. */
    val isHighlighted: Boolean,
    /** Whether to render the pin in color. */
    val isColorful: Boolean,
    /** Whether to actually perform the highlight. */
    val shouldHighlightTask: Boolean = false,
) {
  /**
   * Construction throws IllegalArgumentException unless the task has a floorplan and is not a FREE
   * task.
   */
  init {
    requireNotNull(fatTask.task.floorplanId)
    require(fatTask.task.taskType != Task.TaskType.FREE)
  }

  companion object

  /**
   * Both coordinates fall back to 0 when the task has no position.
   */
  val positionX2: Int
    get() = fatTask.task.positionX ?: 0
  val positionY2: Int
    get() = fatTask.task.positionY ?: 0
}
