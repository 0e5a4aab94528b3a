/*
 * Supplies the row delegate that renders FatTask entries in a task list: createViewHolder inflates
 * the entry layout, each TaskViewHolder wires its listeners once at construction, and bind stores
 * the current task and hands the row's views to TaskCardBinder. The mode passed in sets the row's
 * behaviour. In Removal mode a caution-coloured remove icon is shown, and taps on it report the
 * bound task to the removal listener. In Selection mode row taps and long presses go to the
 * selection listener. All listeners read the holder's fatTask field, so bind must run before any
 * click is delivered.
 */
package net.cydalio.app.features.user.project.tasks.list.view

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import app.thumbnails.ItemAdapter
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.lib.FatTask
import app.taskcard.TaskCardBinder
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.canvas.widgets.setVisible
import java.util.UUID

class TaskItemAdapter(
        context: Context,
        itemInfo: ItemInfo<FatTask>,
        private val mode: TaskListAdapter.Mode,
        private val hasQRLink: (taskId: UUID) -> Boolean)
    : ItemAdapter<FatTask, TaskItemAdapter.TaskViewHolder>(itemInfo) {

    /**
     * Resolved once per adapter and shared by every holder, so building a holder does not read
     * these resources again.
     */
    private val cautionColor = ColorUtils.getColor(context, net.cydalio.themes.R.color.fw_caution_color)
    private val optionIconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_task_entry_option_icon_size)

    interface SelectionCallback {
        fun onTaskClick(fatTask: FatTask)
        fun onTaskLongPress(fatTask: FatTask, v: View)
    }

    interface RemovalCallback {
        fun onRemove(fatTask: FatTask)
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnLongClickListener {

        private val optionView: ImageView = ViewUtils.findView(itemView, R.id.task_option) as ImageView
        private val imageView: ImageView = ViewUtils.findView(itemView, R.id.task_image) as ImageView
        private val metadataView: TextView = ViewUtils.findView(itemView, R.id.task_metadata) as TextView
        private val titleView: TextView = ViewUtils.findView(itemView, R.id.task_title) as TextView
        /**
         * The QR drawable is built and tinted once per holder. Each bind then passes this view and
         * the hasQRLink answer for the bound task to TaskCardBinder.
         */
        private val qrLinkIconView: ImageView = (ViewUtils.findView(itemView,
                R.id.task_qr_link_icon) as ImageView)
                .apply {
                    val qrIcon = IconicsDrawable(context).icon(CydalioIcons.Icon.fwi_qr_code)
                    val tintedIcon = qrIcon.color(ThemeColors.secondaryColor(context))
                    setImageDrawable(tintedIcon.sizePx(DimensionUtils.dimensionSize(context,
                            R.dimen.fw_task_entry_qr_icon_size)))
                }

        /**
         * Set only by bind. A click that arrives before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var fatTask: FatTask

        init {
            // Only Removal mode makes the option icon visible and attaches the remove handler. In
            // Selection mode the icon keeps its layout state.
            if (mode is TaskListAdapter.Mode.Removal) {
                optionView.setImageDrawable(IconicsDrawable(itemView.context)
                        .icon(GoogleMaterial.Icon.gmd_remove_circle)
                        .color(cautionColor)
                        .sizePx(optionIconSize)
                        .respectFontBounds(true))
                optionView.setVisible()
                optionView.setOnClickListener { mode.removalListener.onRemove(fatTask) }
            }

            itemView.setBackgroundColor(ThemeColors.foregroundColor(itemView.context))
            itemView.contentDescription = itemView.context.getString(R.string.fw_cd_task)
            // In Removal mode the safe cast yields null, so tapping the row does nothing.
            itemView.setOnClickListener {
                (mode as? TaskListAdapter.Mode.Selection)?.selectionListener?.onTaskClick(fatTask)
            }
            itemView.setOnLongClickListener(this)
        }

        fun bind(fatTask: FatTask) {
            this.fatTask = fatTask
            TaskCardBinder.bind(fatTask, imageView, metadataView, titleView, hasQRLink(fatTask.task.id),
                    qrLinkIconView)
        }

        /**
         * Returns true in both modes. The long press is therefore consumed even when there is no
         * selection listener, and no ordinary click follows it.
         */
        override fun onLongClick(v: View): Boolean {
            (mode as? TaskListAdapter.Mode.Selection)?.selectionListener?.onTaskLongPress(fatTask, v)
            return true
        }
    }

    override fun bindViewHolder(item: FatTask, holder: TaskViewHolder) {
        holder.bind(item)
    }

    /**
     * The view is inflated without attaching it to the parent; RecyclerView attaches the returned
     * holder's view itself.
     */
    override fun createViewHolder(parent: ViewGroup): TaskViewHolder {
        return TaskViewHolder(
                ViewUtils.inflateLayout(R.layout.entry_task, parent, false))
    }
}
