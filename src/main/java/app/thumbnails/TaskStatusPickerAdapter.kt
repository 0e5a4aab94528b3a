package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.icons.TaskIconFactory
import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.ui.callbacks.TaskStatusListener
import app.ui.viewext.ColorUtils.withAlpha
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskLevel
import net.cydalio.models.lib.TaskStatus
import net.cydalio.models.lib.TaskUrgency
import net.cydalio.themes.R as ThemesR
import net.cydalio.widgets.lib.TaskType

class TaskStatusPickerAdapter(
  private val context: Context,
  private val currentUserRole: ProjectUserRole?,
  itemInfo: ItemInfo<TaskStatus>,
  private val permissionToEditTaskStatus: PermissionCheck?,
  private val callback: TaskStatusListener
)
  : ItemAdapter<TaskStatus, TaskStatusPickerAdapter.StatusViewHolder>(itemInfo) {

  private val accentColor = ColorUtils.getColor(context, ThemesR.color.fw_accent_color)
  private val defaultTextColor = ThemeColors.primaryColor(context)
  /**
   * Halves the primary color's alpha for non-editable rows, so a fully opaque color (alpha 255)
   * becomes alpha 127.
   */
  private val disabledTextColor = withAlpha(defaultTextColor, Color.alpha(defaultTextColor) / 2)

  override fun createViewHolder(parent: ViewGroup): StatusViewHolder {
    val root = ViewUtils.inflateLayout(R.layout.entry_status_picker, parent, false)
    return StatusViewHolder(root)
  }

  override fun bindViewHolder(item: TaskStatus, holder: StatusViewHolder) {
    holder.bind(item)
  }

  inner class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val nameView: TextView
    private val imageView: ImageView

    private lateinit var taskStatus: TaskStatus
    private lateinit var permission: PermissionCheck

    init {
      this.nameView = ViewUtils.findViewTyped(itemView, R.id.status_name)
      this.imageView = ViewUtils.findViewTyped(itemView, R.id.status_image)
      itemView.setOnClickListener(this)
    }

    fun bind(taskStatus: TaskStatus) {
      this.taskStatus = taskStatus
      // A Denied permission passed to the adapter applies to every row. Otherwise each status is
      // checked against its own required role, and a missing user role counts as UNKNOWN.
      this.permission = if (permissionToEditTaskStatus is PermissionCheck.Denied) permissionToEditTaskStatus else
        PermissionGuard.requireRole(currentUserRole ?: ProjectUserRole.UNKNOWN, taskStatus.requiredRole)

      val editable = permission == PermissionCheck.Allowed
      val isActiveStatus: Boolean = this@TaskStatusPickerAdapter.callback.isStatusAllowed(taskStatus)

      // when active, use the accent color. when disabled, make the text faded.
      nameView.setTextColor(if (isActiveStatus) accentColor else if (!editable) disabledTextColor else defaultTextColor)
      nameView.setText(when(taskStatus) {
        is TaskStatus.NewStatus -> taskStatus.info.name
        is TaskStatus.OldStatus -> this@TaskStatusPickerAdapter.callback.getStatusLabel(taskStatus)
        is TaskStatus.Unknown -> ""
      })
      // Type, urgency and open state are fixed, so only the status changes the icon from row to
      // row.
      imageView.setImageDrawable(
          TaskIconFactory.createIcon(context, taskType = TaskType.FREE, taskLevel = TaskLevel(TaskUrgency.UNKNOWN, taskStatus), isColorful = true,
              isHighlightedGeoPinned = false, isForInlayingOnPlan = false, shouldHighlightPin = false))
    }

    override fun onClick(v: View) {
      // The stored permission is passed along, so the listener decides what a Denied tap does.
      this@TaskStatusPickerAdapter.callback.onStatusChanged(taskStatus, permission)
      itemView.isActivated = true
    }
  }
}
